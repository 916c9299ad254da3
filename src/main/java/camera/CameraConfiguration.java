/*
 * Picks the first focus mode from the caller's preference list that the camera reports as
 * supported, and logs the request, the supported set and the outcome.
 */
package camera;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public final class CameraConfiguration
{

	private static final Pattern SEMICOLON = Pattern.compile( ";" );

	public static final int ZERO = CameraConstants.ZERO;

	public static String findSupportedFocusMode( List<String> supportedFocusModes, String... desiredFocusModes )
	{
		Log.i( "CameraConfiguration", "Requesting focus mode value from among: " + Arrays.toString( desiredFocusModes ) );
		Log.i( "CameraConfiguration", "Supported focus mode values: " + supportedFocusModes );
		// A null supported list is handled like having no match, so the method falls through to
		// returning null.
		if( supportedFocusModes != null )
		{
			String desiredFocusMode;
			// Preference order wins over the supported list's order: with desired ("x", "y") and
			// supported ["y", "x"], "x" is returned.
			for( String focusModeValue : desiredFocusModes )
			{
				desiredFocusMode = focusModeValue;
				if( supportedFocusModes.contains( desiredFocusMode ) )
				{
					Log.i( "CameraConfiguration", "Can set focus mode to: " + desiredFocusMode );
					return desiredFocusMode;
				}
			}
		}
		Log.i( "CameraConfiguration", "No supported values match" );
		return null;
	}
}
