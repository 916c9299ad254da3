package logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * How a line is written out; LogSink hands its lines to one.
 */
public interface TermsSpan {
    void log(int priority, @Nullable String tag, @NonNull String message);
}
