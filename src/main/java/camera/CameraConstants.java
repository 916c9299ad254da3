/*
 * Holds the shared int constant 0, which CameraConfiguration exposes again as its own ZERO.
 */
package camera;

public final class CameraConstants
{

    public static final int ZERO = 0;
}
