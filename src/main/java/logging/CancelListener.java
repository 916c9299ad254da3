package logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A printer target of Logger: Logger.dispatch hands every finished line to each listener.
 */
public interface CancelListener {
    void log(int priority, @Nullable String tag, @NonNull String message);
}
