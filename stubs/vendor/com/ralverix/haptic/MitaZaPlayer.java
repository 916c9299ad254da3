// Plain stand-in for the vendor haptic SDK's player, NOT the real SDK: it drives no device. It keeps
// the play state, clock, data source and settings a player has, so that the app's own code runs on a
// machine without the haptic device.
package com.ralverix.haptic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import app.player.PlayerEventListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import playback.MediaPosition;

public final class MitaZaPlayer {

    /** Engine types as the app numbers them (entity/type/HapticEngine.kt). */
    private static final int ENGINE_GOOGLE = 0;
    private static final int ENGINE_MITAZA = 2;

    /** The state code the app reads as "playback reached the end". */
    private static final int STATE_END = 9;

    private enum State { IDLE, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, RELEASED }

    /** The type asked for in create(ctx, type); -1 when created without one. */
    private final int engineType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object endToken = new Object();

    private State state = State.IDLE;
    private PlayerEventListener listener;
    private boolean switching;

    // The data source, as given to setDataSource.
    private boolean hasSource;
    private String heText;
    private File heFile;
    private int amplitude;
    private int frequency;
    /** Below 0: repeats until stopped; 0 or 1: plays once; n above 1: n passes. */
    private int loop;
    /** Milliseconds between passes when looping. */
    private int interval;
    private MediaPosition syncSource;
    /** One pass of the pattern in ms: the end of its last event; 0 until prepared. */
    private int duration;

    // Settings given while playing.
    private int gain;
    private float speed = 1f;
    private int paramIntensity;
    private int paramAmplitude;
    private int paramFrequency;

    /** Position in ms on the whole playback (all passes), fixed at clockBase while started. */
    private double position;
    private long clockBase;

    private MitaZaPlayer(int engineType) {
        this.engineType = engineType;
    }

    /**
     * This machine has no haptic device: only the platform engine (type 0, "Google") counts as
     * playable; the device engine (type 2) only when MitaZaUtils reports support; the phone-maker
     * engine (type 1, "Tencent") never.
     */
    public static boolean isPlayerTypeAvailable(int type) {
        return type == ENGINE_GOOGLE
                || (type == ENGINE_MITAZA && MitaZaUtils.getInstance().isSupportedMitaZa());
    }

    public static MitaZaPlayer create(Context context) {
        return new MitaZaPlayer(-1);
    }

    /** Returns null when the type cannot be played here. */
    public static MitaZaPlayer create(Context context, int type) {
        return isPlayerTypeAvailable(type) ? new MitaZaPlayer(type) : null;
    }

    public synchronized void setSwitching(boolean swap) {
        checkNotReleased();
        switching = swap;
    }

    /** null clears the listener. */
    public synchronized void registerPlayerEventCallback(PlayerEventListener listener) {
        this.listener = listener;
    }

    /** heText is the .he JSON text. */
    public void setDataSource(String heText, int amplitude, int frequency, MediaPosition sync) {
        setSource(heText, null, amplitude, frequency, 0, 0, sync);
    }

    public void setDataSource(File heFile, int amplitude, int frequency, MediaPosition sync) {
        setSource(null, heFile, amplitude, frequency, 0, 0, sync);
    }

    public void setDataSource(String heText, int amplitude, int frequency, int loop, int interval,
                              MediaPosition sync) {
        setSource(heText, null, amplitude, frequency, loop, interval, sync);
    }

    private synchronized void setSource(String text, File file, int amplitude, int frequency,
                                        int loop, int interval, MediaPosition sync) {
        checkNotReleased();
        handler.removeCallbacksAndMessages(endToken);
        state = State.IDLE;
        hasSource = true;
        heText = text;
        heFile = file;
        this.amplitude = amplitude;
        this.frequency = frequency;
        this.loop = loop;
        this.interval = Math.max(0, interval);
        syncSource = sync;
        gain = amplitude;
        duration = 0;
        position = 0;
    }

    /** Reads the source and computes its duration. Does nothing without a source. */
    public synchronized void prepare() {
        checkNotReleased();
        if (hasSource && (state == State.IDLE || state == State.STOPPED)) {
            duration = patternDuration(heFile != null ? readText(heFile) : heText);
            position = 0;
            state = State.PREPARED;
        }
    }

    /** Plays from the current position, or from 0 after the end was reached. */
    public synchronized void start() {
        checkNotReleased();
        switch (state) {
            case PREPARED:
            case PAUSED:
            case STOPPED:
            case COMPLETED:
                if (position >= totalLength()) {
                    position = 0;
                }
                if (syncSource != null) {
                    // Follow the media: start where it is now.
                    position = clamp(syncSource.getCurrentPosition(), 0, duration);
                }
                state = State.STARTED;
                clockBase = SystemClock.uptimeMillis();
                scheduleEnd();
                break;
            default:
                break;
        }
    }

    public synchronized void pause() {
        checkNotReleased();
        if (state == State.STARTED) {
            position = timelineNow();
            handler.removeCallbacksAndMessages(endToken);
            state = State.PAUSED;
        }
    }

    public synchronized void stop() {
        checkNotReleased();
        if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.COMPLETED) {
            handler.removeCallbacksAndMessages(endToken);
            position = 0;
            state = State.STOPPED;
        }
    }

    /** Back to idle: the source, position, gain, speed and parameters are dropped. */
    public synchronized void reset() {
        checkNotReleased();
        handler.removeCallbacksAndMessages(endToken);
        state = State.IDLE;
        hasSource = false;
        heText = null;
        heFile = null;
        amplitude = 0;
        frequency = 0;
        loop = 0;
        interval = 0;
        syncSource = null;
        duration = 0;
        position = 0;
        gain = 0;
        speed = 1f;
        paramIntensity = 0;
        paramAmplitude = 0;
        paramFrequency = 0;
    }

    public synchronized void release() {
        handler.removeCallbacksAndMessages(null);
        state = State.RELEASED;
        listener = null;
        syncSource = null;
        heText = null;
        heFile = null;
        hasSource = false;
    }

    /** Moves to ms within the current pass and reports onSeekCompleted. */
    public synchronized void seekTo(int ms) {
        checkNotReleased();
        if (state == State.IDLE) {
            return;
        }
        int target = clamp(ms, 0, duration);
        double now = timelineNow();
        double cycle = duration + interval;
        double passStart = cycle > 0 && now < totalLength() ? Math.floor(now / cycle) * cycle : 0;
        position = passStart + target;
        if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        if (state == State.STARTED) {
            clockBase = SystemClock.uptimeMillis();
            scheduleEnd();
        }
        handler.post(() -> {
            PlayerEventListener l;
            synchronized (MitaZaPlayer.this) {
                l = listener;
            }
            if (l != null) {
                l.onSeekCompleted(target);
            }
        });
    }

    public synchronized boolean isPlaying() {
        return state == State.STARTED;
    }

    /** Position within the current pass, in ms. */
    public synchronized int getCurrentPosition() {
        if (state == State.IDLE || state == State.RELEASED) {
            return 0;
        }
        double t = timelineNow();
        if (t >= totalLength()) {
            return duration;
        }
        double cycle = duration + interval;
        if (cycle <= 0) {
            return 0;
        }
        return (int) Math.min(t % cycle, duration);
    }

    /** One pass of the pattern, in ms. */
    public synchronized int getDuration() {
        return duration;
    }

    public synchronized void setGain(int gain) {
        checkNotReleased();
        this.gain = gain;
    }

    public synchronized void updateHapticParameter(int intensity, int amplitude, int frequency) {
        checkNotReleased();
        paramIntensity = intensity;
        paramAmplitude = amplitude;
        paramFrequency = frequency;
    }

    public synchronized void setSpeed(float speed) {
        checkNotReleased();
        if (!(speed > 0f) || Float.isInfinite(speed)) {
            throw new IllegalArgumentException("speed must be positive: " + speed);
        }
        if (state == State.STARTED) {
            position = timelineNow();
            clockBase = SystemClock.uptimeMillis();
            this.speed = speed;
            scheduleEnd();
        } else {
            this.speed = speed;
        }
    }

    public synchronized float getSpeed() {
        return speed;
    }

    private void checkNotReleased() {
        if (state == State.RELEASED) {
            throw new IllegalStateException("player was released");
        }
    }

    /** All passes in ms; infinite when looping until stopped. */
    private double totalLength() {
        if (loop < 0) {
            return Double.POSITIVE_INFINITY;
        }
        int passes = Math.max(1, loop);
        return (double) passes * duration + (double) (passes - 1) * interval;
    }

    private double timelineNow() {
        if (state != State.STARTED) {
            return position;
        }
        double t = position + (SystemClock.uptimeMillis() - clockBase) * (double) speed;
        return Math.min(t, totalLength());
    }

    /** Posts the end-of-playback report for the time the end is reached. */
    private void scheduleEnd() {
        handler.removeCallbacksAndMessages(endToken);
        double length = totalLength();
        if (Double.isInfinite(length)) {
            return;
        }
        long delay = (long) Math.ceil(Math.max(0, length - position) / speed);
        handler.postAtTime(this::onReachedEnd, endToken, clockBase + delay);
    }

    private void onReachedEnd() {
        PlayerEventListener l;
        synchronized (this) {
            if (state != State.STARTED) {
                return;
            }
            position = totalLength();
            state = State.COMPLETED;
            l = listener;
        }
        if (l != null) {
            l.onPlayerStateChanged(STATE_END);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private static String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The end of the last event in ms: "PatternList" blocks (event time = AbsoluteTime +
     * RelativeTime) or a flat version-1 "Pattern". A continuous event ends after its Duration, a
     * transient after the length its Frequency gives. 0 when the text cannot be parsed.
     */
    private static int patternDuration(String text) {
        if (text == null) {
            return 0;
        }
        try {
            JSONObject root = new JSONObject(text);
            JSONArray blocks = root.optJSONArray("PatternList");
            int end = 0;
            if (blocks != null) {
                for (int i = 0; i < blocks.length(); i++) {
                    JSONObject block = blocks.getJSONObject(i);
                    end = Math.max(end, eventsEnd(block.optJSONArray("Pattern"),
                            block.optInt("AbsoluteTime", 0)));
                }
            } else {
                end = eventsEnd(root.optJSONArray("Pattern"), 0);
            }
            return end;
        } catch (JSONException e) {
            return 0;
        }
    }

    private static int eventsEnd(JSONArray events, int base) throws JSONException {
        int end = 0;
        if (events == null) {
            return 0;
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i).getJSONObject("Event");
            int start = base + event.getInt("RelativeTime");
            String type = event.getString("Type");
            int length;
            if ("continuous".equals(type)) {
                length = event.getInt("Duration");
            } else if ("transient".equals(type)) {
                length = transientLength(event.getJSONObject("Parameters").getInt("Frequency"));
            } else {
                throw new JSONException("unknown event type " + type);
            }
            end = Math.max(end, start + length);
        }
        return end;
    }

    /** A transient's length in ms from its Frequency, as the app's pattern code computes it. */
    private static int transientLength(int frequency) {
        if (frequency < 0 || frequency > 100) return 0;
        if (frequency <= 4) return 48;
        if (frequency <= 13) return 42;
        if (frequency <= 22) return 39;
        if (frequency <= 33) return 36;
        if (frequency <= 40) return 30;
        if (frequency <= 49) return 25;
        if (frequency <= 59) return 20;
        if (frequency <= 68) return 18;
        if (frequency <= 77) return 15;
        if (frequency <= 86) return 13;
        return 12;
    }
}
