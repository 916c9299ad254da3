/*
 * A camera preview callback that sends a frame as a Message to the registered Handler: what is
 * messageWhat, arg1 and arg2 are the camera width and height, and obj is the frame's byte array.
 */
package camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Passes a single preview frame to the registered handler, then clears the handler.
 */
public final class PreviewFrameHandler implements Camera.PreviewCallback
{

	public final ConfigurationManager configuration;

	public Handler handler;

	public int messageWhat;

	public PreviewFrameHandler( ConfigurationManager con )
	{
		configuration = con;
	}

	@Override
	public final void onPreviewFrame( byte[] data, Camera camera )
	{
		Point point = configuration.cameraResolution;
		Handler theHandler = this.handler;
		// Frames that arrive with no handler, or before cameraResolution is known, are dropped
		// with a debug log. The handler must be set again for each frame wanted.
		if( point != null && theHandler != null )
		{
			Message obtain = theHandler.obtainMessage( messageWhat, point.x, point.y, data );
			obtain.sendToTarget();
			this.handler = null;
			return;
		}
		Log.d( "g", "Got preview callback, but no handler or resolution available" );
	}
}
