/*
 * Owns the camera driver and the scan area shown on screen. openDriver opens the first back-facing
 * camera (or camera 0), attaches the preview surface, reads the configuration once, and applies
 * the desired parameters, rolling back to a snapshot when the camera rejects them. getFramingRect
 * and getFramingRectInPreview compute and cache the scan square in screen and camera coordinates,
 * and setManualFramingRect and closeDriver reset those caches. Every public method synchronizes on
 * the instance, so driver state and caches are changed by one thread at a time.
 */
package camera;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.mitaza.app.commons_zxing.bean.ZxingConfig;

import java.io.IOException;
import java.util.List;

public final class CameraManager
{

	public final ConfigurationManager configuration;

	public final Context context;

	public final PreviewFrameHandler previewCallback;

	public ZxingConfig zxingConfig;

	/**
	 * The camera driver object used to communicate with the camera.
	 */
	public Camera camera;

	/**
	 * stopPreview stops this focus helper and clears the field.
	 */
	public AutoFocusManager configurator;

	/**
	 * Set by the first openDriver and never reset in this class, not even by closeDriver. From
	 * then on setManualFramingRect applies sizes immediately instead of queuing them.
	 */
	public boolean initialized;

	public boolean previewing;

	public Rect framingRect;

	public Rect framingRectInPreview;

	/**
	 * requestedWidth and requestedHeight hold a size queued by setManualFramingRect before
	 * initialization; openDriver applies it once and resets both to 0.
	 */
	public int requestedWidth;

	public int requestedHeight;

	public CameraManager( Application context, ZxingConfig zxingConfig )
	{
		this.context = context;
		this.configuration = new ConfigurationManager( context );
		previewCallback = new PreviewFrameHandler( configuration );

		this.zxingConfig = zxingConfig;
	}

	/**
	 * Lazily builds a centered square whose side is 60% of the screen width, placed a fifth of the
	 * leftover height from the top. For a 1080x1920 screen: size 648, left 216, top
	 * (1920-648)/5=254, giving (216,254,864,902). It returns null without caching while there is
	 * no camera or screen resolution.
	 */
	public final synchronized Rect getFramingRect()
	{
		if( framingRect == null )
		{
			if( camera == null )
			{
				return null;
			}
			Point screenResolution = configuration.screenResolution;
			if( screenResolution == null )
			{
				return null;
			}
			int size = ( int ) ( screenResolution.x * 0.6 );
			int leftOffset = ( screenResolution.x - size ) / 2;
			int topOffset = ( screenResolution.y - size ) / 5;
			framingRect = new Rect( leftOffset, topOffset, leftOffset + size, topOffset + size );
			Log.d( "e", "Calculated framing rect: " + framingRect );
		}
		return framingRect;
	}

	/**
	 * Scales the screen rect into preview coordinates with the axes swapped: x uses camera height
	 * over screen width, and y uses camera width over screen height. For camera 1280x720 and
	 * screen 1080x1920, (216,254,864,902) becomes (144,169,576,601).
	 */
	public final synchronized Rect getFramingRectInPreview()
	{
		if( framingRectInPreview == null )
		{
			Rect framingRect = getFramingRect();
			if( framingRect == null )
			{
				return null;
			}
			// Works on a copy so the cached screen rect is not changed.
			Rect rect = new Rect( framingRect );
			Point cameraResolution = configuration.cameraResolution;
			Point screenResolution = configuration.screenResolution;
			if( cameraResolution == null || screenResolution == null )
			{
				return null;
			}
			int cameraHeight = cameraResolution.y;
			int cameraWidth = cameraResolution.x;
			int horizontalNumerator = cameraHeight;
			int screenWidth = screenResolution.x;
			// Multiplies before dividing so that integer division does not lose the scale, for
			// example 216*720/1080 rather than 216*(720/1080), which would be 0.
			rect.left = ( rect.left * horizontalNumerator ) / screenWidth;
			rect.right = ( rect.right * horizontalNumerator ) / screenWidth;
			rect.top = ( rect.top * cameraWidth ) / screenResolution.y;
			rect.bottom = ( rect.bottom * cameraWidth ) / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 *
	 * @param holder The surface object which the camera will draw preview frames into.
	 */
	public final synchronized void openDriver( SurfaceHolder holder ) throws IOException
	{
		Camera theCamera = camera;
		// Only the first call opens a camera. Later calls reuse it and just re-attach the surface
		// and reapply the parameters.
		if( theCamera == null )
		{
			int requestedCamera = CameraConstants.ZERO;
			int numberOfCameras = Camera.getNumberOfCameras();
			if( numberOfCameras != 0 )
			{
				// Look for the first camera facing back
				int index;
				for( index = 0; index < numberOfCameras; index++ )
				{
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo( index, info );
					if( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK )
					{
						break;
					}
				}
				// index equals numberOfCameras only when the loop found no back-facing camera.
				if( index < numberOfCameras )
				{
					Log.i( "t.f", "Opening camera #" + index );
					theCamera = Camera.open( index );
				}
				else
				{
					Log.i( "t.f", "No camera facing back; returning camera #0" );
					theCamera = Camera.open( 0 );
				}
			}
			else
			{
				Log.w( "t.f", "No cameras!" );
				theCamera = null;
			}
			// The no-camera case becomes a checked IOException, and the camera field stays null.
			if( theCamera == null )
			{
				throw new IOException();
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay( holder );
		// The configuration reads the camera parameters only once. A queued framing size must wait
		// until then, because setManualFramingRect reads screenResolution.
		if( !initialized )
		{
			initialized = true;
			configuration.initFromCameraParameters( theCamera );
			if( requestedWidth > 0 && requestedHeight > 0 )
			{
				setManualFramingRect( requestedWidth, requestedHeight );
				requestedWidth = 0;
				requestedHeight = 0;
			}
		}
		Camera.Parameters parameters = theCamera.getParameters();
		// Snapshot taken before any change, so that rejected settings can be rolled back.
		String parametersFlattened = parameters == null ? null : parameters.flatten();
		try
		{
			configuration.setDesiredCameraParameters( false, theCamera );
		}
		catch( RuntimeException e )
		{
			Log.w( "e", "Camera rejected parameters. Setting only minimal safe-mode parameters" );
			Log.i( "e", "Resetting to saved camera params: " + parametersFlattened );
			if( parametersFlattened != null )
			{
				Camera.Parameters parameters2 = theCamera.getParameters();
				parameters2.unflatten( parametersFlattened );
				try
				{
					theCamera.setParameters( parameters2 );
					// After the snapshot is restored, the desired parameters are applied again
					// with the safe-mode flag set to true.
					configuration.setDesiredCameraParameters( true, theCamera );
				}
				catch( RuntimeException e2 )
				{
					// This failure is only logged, and openDriver still returns normally.
					Log.w( "e", "Camera rejected even safe-mode parameters! No configuration" );
				}
			}
		}
	}

	/**
	 * Clamps the size to the screen and positions it like getFramingRect: 800x500 on 1080x1920
	 * gives left 140 and top (1920-500)/5=284. Before initialization it only records the request
	 * for openDriver.
	 */
	public final synchronized void setManualFramingRect( int width, int height )
	{
		if( initialized )
		{
			Point screenResolution = configuration.screenResolution;
			if( width > screenResolution.x )
			{
				width = screenResolution.x;
			}
			if( height > screenResolution.y )
			{
				height = screenResolution.y;
			}
			int leftOffset = ( screenResolution.x - width ) / 2;
			int topOffset = ( screenResolution.y - height ) / 5;
			framingRect = new Rect( leftOffset, topOffset, leftOffset + width, topOffset + height );
			Log.d( "e", "Calculated manual framing rect: " + framingRect );
			// Clearing the cached preview rect forces it to be rescaled from the new screen rect.
			framingRectInPreview = null;
			return;
		}
		requestedWidth = width;
		requestedHeight = height;
	}

	/**
	 * Stops the preview and its focus loop; the camera stays open.
	 */
	public final synchronized void stopPreview()
	{
		if( configurator != null )
		{
			configurator.stop();
			configurator = null;
		}
		if( camera != null && previewing )
		{
			camera.stopPreview();
			// Dropping the handler makes a frame that arrives late get logged and discarded
			// instead of delivered.
			previewCallback.handler = null;
			previewing = false;
		}
	}

	/**
	 * Closes the camera driver; the next openDriver opens it again.
	 */
	public final synchronized void closeDriver()
	{
		if( camera != null )
		{
			camera.release();
			camera = null;
			// Recomputed for the next camera.
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	/**
	 * Turns the flash on or off as a torch, when the camera has one.
	 */
	public final synchronized void setTorch( boolean on )
	{
		if( camera == null )
		{
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		// getSupportedFlashModes returns null when the camera has no flash. An unlisted mode
		// leaves the parameters untouched, without an error.
		if( modes != null && modes.contains( mode ) )
		{
			parameters.setFlashMode( mode );
			camera.setParameters( parameters );
		}
	}
}
