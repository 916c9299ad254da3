/*
 * Accepts only files whose name ends in ".bup", the backup files FilePersistence restores.
 */
package app.io.file;

import java.io.File;
import java.io.FileFilter;

public final class BupFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        return pathname.getName().endsWith(".bup");
    }
}
