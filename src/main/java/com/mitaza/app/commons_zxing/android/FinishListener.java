package com.mitaza.app.commons_zxing.android;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Simple listener that finishes the given activity when a dialog is clicked or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public final Activity activity;

    /**
     * @param activityToFinish The activity to be finished.
     */
    public FinishListener(Activity activityToFinish) {
        activity = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling or clicking the dialog both finish the activity.
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }

}
