package logging;

import android.support.annotation.NonNull;

public class LogSink implements CancelListener{

    /**
     * The TermsSpan argument is not stored, so instances keep no state.
     */
    public LogSink(@NonNull TermsSpan termsSpan) {
    }
}
