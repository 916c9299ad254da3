/*
 * Formats messages and fans them out to listeners. log takes a one-shot per-thread tag, formats
 * with String.format when arguments are given, and passes the result to dispatch. dispatch appends
 * any throwable's stack trace and calls each listener in list order. Both methods synchronize on
 * the logger, so listeners receive calls one at a time.
 */
package logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class Logger {

    /**
     * Tag for the calling thread's next log call; log removes it, so it applies only once.
     */
    public final ThreadLocal<String> localTag = new ThreadLocal<>();
    public final ArrayList listeners = new ArrayList();


    public final synchronized void log(int level, @Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        if (message == null) {
            // A null message raises NullPointerException here.
            Objects.requireNonNull(message);
        }
        String tag = this.localTag.get();
        if (tag != null) {
            this.localTag.remove();
        } else {
            tag = null;
        }
        // Without arguments the message is used as is, so a literal % is kept. With arguments,
        // ("%d items", 3) becomes "3 items".
        String finalMessage = args.length != 0 ? String.format(message, args) : message;
        this.dispatch(tag, level, finalMessage, throwable);
    }

    public final synchronized void dispatch(@Nullable String tag, int priority, @Nullable String message, @Nullable Throwable t) {
    // With a throwable, its stack trace follows the message after " : ". When the message is null,
    // the stack trace becomes the whole message.
    if (t != null && message != null) {
        message = message + " : " + Log.getStackTraceString(t);
    }
    if (t != null && message == null) {
        message = Log.getStackTraceString(t);
    }
        if (message == null || message.length() == 0) {
        }
        // Every listener must be a CancelListener, or the cast throws.
        for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            CancelListener logPrinter = (CancelListener) i.next();
            logPrinter.log(priority, tag, message);
        }
    }
}
