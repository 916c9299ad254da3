package logging;

import android.support.annotation.Nullable;

import com.mitaza.app.InsecureSslConfigurator;

public final class PrettyLogger implements TermsSpan {

    /**
     * The builder's settings are read into locals only. None are kept on the instance.
     */
    public PrettyLogger(Builder builder) {
        int methodCount = builder.methodCount;
        int methodOffset = builder.methodOffset;
        boolean showThreadInfo = builder.showThreadInfo;
        InsecureSslConfigurator adapter = builder.adapter;
        String tag = builder.tag;
    }

    public static final class Builder {

        public int methodCount = 2;

        public int methodOffset = 0;

        public boolean showThreadInfo = true;

        @Nullable
        public InsecureSslConfigurator adapter;

        @Nullable
        public String tag = "PRETTY_LOGGER";

    }
}
