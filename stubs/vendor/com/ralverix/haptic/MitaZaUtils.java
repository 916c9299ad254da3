// Plain stand-in for the vendor haptic SDK's entry point, NOT the real SDK: it drives no device. It
// only holds what the app sets and plays, so that the app's own code runs on a machine without the
// haptic device.
package com.ralverix.haptic;

import android.content.Context;

public final class MitaZaUtils {

    private static final MitaZaUtils INSTANCE = new MitaZaUtils();

    private Context context;
    private boolean initialized;
    /** The engine type the app selected (0, 1 or 2); -1 until selectPlayer is called. */
    private int selectedPlayer = -1;
    private boolean swapped;
    private int gain;

    // The last thing played and how.
    private String lastHe;
    private int lastPrebakedId = -1;
    private int loop;
    private int interval;
    private int amplitude;
    private int frequency;
    private boolean playing;

    private MitaZaUtils() {
    }

    public static MitaZaUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context;
        initialized = true;
    }

    /** Swaps the two tracks of a double-track device. */
    public synchronized void switchHaptic(boolean swap) {
        swapped = swap;
    }

    /** This machine has no such haptic device. */
    public synchronized boolean isSupportedMitaZa() {
        return false;
    }

    /** No device core is present, so there is no core version. */
    public synchronized int getMitaZaCoreMajorVersion() {
        return 0;
    }

    public synchronized void selectPlayer(int engineType) {
        selectedPlayer = engineType;
    }

    /** heText is the .he JSON text; loop -1 repeats until stop(). */
    public synchronized void playHaptic(String heText, int loop, int amplitude) {
        playHaptic(heText, 0, amplitude, loop, 0);
    }

    public synchronized void playHaptic(String heText, int interval, int amplitude, int loop,
                                        int frequency) {
        lastHe = heText;
        lastPrebakedId = -1;
        this.interval = interval;
        this.amplitude = amplitude;
        this.loop = loop;
        this.frequency = frequency;
        playing = true;
    }

    /** Plays one of the device's built-in effects by id. */
    public synchronized void playExtPrebaked(int id, int amplitude) {
        lastPrebakedId = id;
        lastHe = null;
        this.amplitude = amplitude;
        loop = 0;
        interval = 0;
        frequency = 0;
        playing = true;
    }

    /** Changes amplitude and gap of the loop being played. */
    public synchronized void sendLoopParameter(int amplitude, int interval) {
        this.amplitude = amplitude;
        this.interval = interval;
    }

    public synchronized void setGain(int gain) {
        this.gain = gain;
    }

    public synchronized void stop() {
        playing = false;
    }
}
