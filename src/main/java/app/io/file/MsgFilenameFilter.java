/*
 * Accepts names ending in ".msg", the files FilePersistence lists as stored message keys.
 */
package app.io.file;

import java.io.File;
import java.io.FilenameFilter;

public final class MsgFilenameFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".msg");
    }
}
