/*
 * Track of haptic events whose kind comes from its header and whose length is taken from its last
 * event.
 */
package app.model.pattern;

import haptic.CancelListener;
import haptic.DispatcherProvider;
import haptic.TermsSpan;

import java.util.ArrayList;

public final class PatternTrack implements CancelListener {
    public PatternHeader header; // 头
    public ArrayList<DispatcherProvider> events; //  事件列表

    @Override
    public final int getKind() {
        return header.kind;
    }

    @Override
    public final int getDuration() {
        int ret = 0;
        try {
            // Only the last element counts, so the list must end with the latest-ending event;
            // continuous 100 + 300 gives 400, other types 100 + 48 give 148, and an empty list or
            // a null field gives 0 through the catch.
            TermsSpan eInfo = events.get(events.size() - 1).info;
            if ("continuous".equals(eInfo.type)) {
                ret = eInfo.relativeTime + eInfo.duration;
            } else {
                // 非连续事件按固定时长 48 计算
                ret = eInfo.relativeTime + 48;
            }
        } catch (Exception ignored) {
        }
        return ret;
    }
}
