/*
 * Forwards each log call unchanged to the TermsSpan it wraps, so a TermsSpan can sit in Logger's
 * listener list, where entries are cast to CancelListener.
 */
package logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LogSink implements CancelListener{

    @NonNull
    private final TermsSpan termsSpan;

    public LogSink(@NonNull TermsSpan termsSpan) {
        this.termsSpan = termsSpan;
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        termsSpan.log(priority, tag, message);
    }
}
