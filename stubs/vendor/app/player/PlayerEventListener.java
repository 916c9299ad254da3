// Plain stand-in for a callback type of the vendor haptic SDK, NOT the real SDK: it exists so that
// the app's own code compiles and runs on a machine without the haptic device.
package app.player;

/** Events a {@link com.ralverix.haptic.MitaZaPlayer} reports to the app. */
public interface PlayerEventListener {

    /** The player's state changed; the app treats state 9 as "playback reached the end". */
    void onPlayerStateChanged(int state);

    void onError(int error);

    /** A seek finished; position in milliseconds. */
    void onSeekCompleted(int position);
}
