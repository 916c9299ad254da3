package playback;

/**
 * An interface for media components that report playback position.
 */
public interface MediaPosition {

    /**
     * @return The current offset of the player.
     */
    int getCurrentPosition();

    /**
     * @return The duration of the player when known.
     *         When not known, a negative number is returned.
     */
    default int getDuration() { return -1; }
}
