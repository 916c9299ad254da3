/*
 * Compares camera sizes by their area, width times height.
 */
package camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
* Orders sizes by pixel count, largest first
*/
public final class SizeComparator implements Comparator<Camera.Size>
{

	@Override
	public final int compare( Camera.Size a, Camera.Size b )
	{
		int aPixels = a.height * a.width;
		int bPixels = b.height * b.width;
		// Reversed comparisons put the bigger area first. Equal areas, such as 640x480 and
		// 480x640, compare as 0.
		if( bPixels < aPixels )
		{
			return -1;
		}
		if( bPixels > aPixels )
		{
			return 1;
		}
		return 0;
	}
}
