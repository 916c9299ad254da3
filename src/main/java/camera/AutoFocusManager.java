package camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the camera focusing: after each auto-focus pass another is asked for 2 s later, as long as
 * the focus mode is auto or macro. stop() ends the loop.
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {

	private static final String TAG = "AutoFocusManager";
	private static final long INTERVAL_MS = 2000L;

	private final Camera camera;
	private final boolean useAutoFocus;
	private final Handler handler = new Handler( Looper.getMainLooper() );
	private boolean stopped;
	private boolean focusing;

	private final Runnable focusTask = new Runnable()
	{
		@Override
		public void run()
		{
			focus();
		}
	};

	public AutoFocusManager( Camera camera )
	{
		this.camera = camera;
		String currentFocusMode = camera.getParameters().getFocusMode();
		useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals( currentFocusMode )
				|| Camera.Parameters.FOCUS_MODE_MACRO.equals( currentFocusMode );
		Log.i( TAG, "Current focus mode '" + currentFocusMode + "'; use auto focus? " + useAutoFocus );
		focus();
	}

	@Override
	public synchronized void onAutoFocus( boolean success, Camera theCamera )
	{
		focusing = false;
		if( !stopped )
		{
			handler.postDelayed( focusTask, INTERVAL_MS );
		}
	}

	public synchronized void focus()
	{
		if( !useAutoFocus || stopped || focusing )
		{
			return;
		}
		try
		{
			camera.autoFocus( this );
			focusing = true;
		}
		catch( RuntimeException re )
		{
			// The camera can refuse while it is busy; the next pass tries again.
			Log.w( TAG, "Unexpected exception while focusing", re );
			handler.postDelayed( focusTask, INTERVAL_MS );
		}
	}

	public synchronized void stop()
	{
		stopped = true;
		handler.removeCallbacks( focusTask );
		if( useAutoFocus )
		{
			try
			{
				camera.cancelAutoFocus();
			}
			catch( RuntimeException re )
			{
				Log.w( TAG, "Unexpected exception while cancelling focusing", re );
			}
		}
	}
}
