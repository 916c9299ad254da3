/*
 * Finishes an activity after five minutes unless the countdown is restarted or cancelled first.
 * onActivity cancels any running InactivityTask and starts a new one, so each call resets the
 * countdown. BatteryReceiver restarts the countdown when the device is unplugged and cancels it
 * when the device is plugged in.
 */
package com.mitaza.app.commons_zxing.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Finishes an activity after a period of inactivity if the device is on battery power.
 */
public final class InactivityTimer {

    public static final int INITIAL_VALUE = 0;

    public final Activity activity;
    public final BatteryReceiver batteryReceiver;
    public InactivityTask task;
    public boolean registered;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        batteryReceiver = new BatteryReceiver();
        registered = false;
        onActivity();
    }

    @SuppressLint("NewApi")
    public synchronized void onActivity() {
        cancel();
        task = new InactivityTask();

        // The thread pool executor lets the sleeping task run without queuing behind other
        // AsyncTasks on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public synchronized void cancel() {
        if (task != null) {
            // Cancelling with interruption wakes the sleeping thread with an InterruptedException,
            // which skips the finish call.
            task.cancel(true);
            task = null;
        }
    }

    public final class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // A missing extra yields the default -1 and an unplugged device yields 0, and both
                // count as on battery.
                boolean onBatteryNow = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                if (onBatteryNow) {
                    onActivity();
                } else {
                    cancel();
                }
            }
        }
    }

    public final class InactivityTask extends AsyncTask<Object, Object, Object> {
        @Override
        public Object doInBackground(Object... args) {
            try {
                Thread.sleep(300000L); // Wait five minutes
                Log.i("c", "Finishing activity due to inactivity");
                activity.finish();
            } catch (InterruptedException e) {
                // continue without killing
            }
            return null;
        }
    }
}
