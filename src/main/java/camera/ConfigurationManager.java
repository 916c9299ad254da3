package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the screen and camera resolutions and sets the camera up for scanning in portrait: the
 * largest preview size whose shape matches the screen turned sideways, auto focus when there is
 * one, and the display turned 90°.
 */
public final class ConfigurationManager
{

	private static final String TAG = "ConfigurationManager";
	private static final double MAX_ASPECT_DISTORTION = 0.15;

	public final Context context;

	public Point screenResolution;

	public Point cameraResolution;

	public ConfigurationManager( Context context )
	{
		this.context = context;
	}

	public void initFromCameraParameters( Camera camera )
	{
		Camera.Parameters parameters = camera.getParameters();
		WindowManager manager = ( WindowManager ) context.getSystemService( Context.WINDOW_SERVICE );
		Point theScreenResolution = new Point();
		manager.getDefaultDisplay().getSize( theScreenResolution );
		screenResolution = theScreenResolution;
		Log.i( TAG, "Screen resolution: " + screenResolution );
		cameraResolution = findBestPreviewSize( parameters, screenResolution );
		Log.i( TAG, "Camera resolution: " + cameraResolution );
	}

	public void setDesiredCameraParameters( boolean safeMode, Camera camera )
	{
		Camera.Parameters parameters = camera.getParameters();
		if( parameters == null )
		{
			Log.w( TAG, "Device error: no camera parameters are available. Proceeding without configuration." );
			return;
		}
		// Safe mode leaves the focus mode as the camera has it.
		if( !safeMode )
		{
			String focusMode = CameraConfiguration.findSupportedFocusMode( parameters.getSupportedFocusModes(),
					Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO );
			if( focusMode != null )
			{
				parameters.setFocusMode( focusMode );
			}
		}
		if( cameraResolution != null )
		{
			parameters.setPreviewSize( cameraResolution.x, cameraResolution.y );
		}
		camera.setParameters( parameters );
		camera.setDisplayOrientation( 90 );
	}

	/**
	 * The camera's sizes are landscape; the screen is compared turned sideways. Falls back to the
	 * camera's current preview size.
	 */
	private static Point findBestPreviewSize( Camera.Parameters parameters, Point screenResolution )
	{
		Camera.Size defaultSize = parameters.getPreviewSize();
		List<Camera.Size> supported = parameters.getSupportedPreviewSizes();
		if( supported != null && !supported.isEmpty() )
		{
			List<Camera.Size> sizes = new ArrayList<>( supported );
			Collections.sort( sizes, new SizeComparator() );
			double screenAspect = Math.max( screenResolution.x, screenResolution.y )
					/ ( double ) Math.max( 1, Math.min( screenResolution.x, screenResolution.y ) );
			for( Camera.Size size : sizes )
			{
				double aspect = size.width / ( double ) Math.max( 1, size.height );
				if( Math.abs( aspect - screenAspect ) <= MAX_ASPECT_DISTORTION )
				{
					return new Point( size.width, size.height );
				}
			}
		}
		return defaultSize == null ? null : new Point( defaultSize.width, defaultSize.height );
	}
}
