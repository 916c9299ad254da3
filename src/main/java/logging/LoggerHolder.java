/*
 * Holds a single shared Logger, created when the class is initialized.
 */
package logging;

import androidx.annotation.NonNull;

public final class LoggerHolder {

    @NonNull
    public static final Logger logger = new Logger();
}
