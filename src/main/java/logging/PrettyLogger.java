/*
 * A TermsSpan that writes through a DefaultLogStrategy, tagging each line with the per-call tag
 * when one is given and otherwise with the tag taken from its Builder.
 */
package logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitaza.app.DefaultLogStrategy;

public final class PrettyLogger implements TermsSpan {

    @NonNull
    private final DefaultLogStrategy adapter;

    @Nullable
    private final String tag;

    /**
     * Only the log strategy and the tag are kept; a builder without a strategy gets the default.
     */
    public PrettyLogger(Builder builder) {
        int methodCount = builder.methodCount;
        int methodOffset = builder.methodOffset;
        boolean showThreadInfo = builder.showThreadInfo;
        // Falls back to a new DefaultLogStrategy when the builder has none.
        this.adapter = builder.adapter != null ? builder.adapter : new DefaultLogStrategy();
        // The builder's tag may be set to null. A call without its own tag then passes null on.
        this.tag = builder.tag;
    }

    @Override
    public void log(int priority, @Nullable String onceOnlyTag, @NonNull String message) {
        // With the default builder, log(p, null, m) is tagged PRETTY_LOGGER and log(p, "Net", m)
        // is tagged Net.
        adapter.log(priority, onceOnlyTag != null ? onceOnlyTag : tag, message);
    }

    /**
     * Mutable settings read once by the PrettyLogger constructor. Changing them afterwards does
     * not affect a logger already built.
     */
    public static final class Builder {

        public int methodCount = 2;

        public int methodOffset = 0;

        public boolean showThreadInfo = true;

        @Nullable
        public DefaultLogStrategy adapter;

        @Nullable
        public String tag = "PRETTY_LOGGER";

    }
}
