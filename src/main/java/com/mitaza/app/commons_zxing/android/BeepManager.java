/*
 * Builds a quiet MediaPlayer for a raw beep resource and keeps it ready for reuse by an activity.
 * The constructor calls updatePrefs, which creates the player only while beepEnabled is true and
 * no player exists. onCompletion rewinds the player, onError either finishes the activity or
 * rebuilds the player, and close releases it. updatePrefs, close and onError synchronize on this
 * object because they share the player field.
 */
package com.mitaza.app.commons_zxing.android;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.mitaza.app.commons_zxing.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * Prepares the beep sound played when a barcode has been found.
 */
public final class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = "a";

    public final Activity activity;
    public MediaPlayer player;
    public boolean vibrate;
    public boolean beepEnabled;

    public BeepManager(Activity activity) {
        this.activity = activity;
        this.player = null;
        updatePrefs();
    }

    public final MediaPlayer buildPlayer(Activity activity) {
        MediaPlayer mediaPlayer = new MediaPlayer();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        try {
            // The raw resource sits inside the packaged app rather than as a standalone file, so
            // it is read through a descriptor with a start offset and length. The descriptor is
            // closed before prepare.
            AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            mediaPlayer.setVolume(0.10f, 0.10f);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            mediaPlayer.release();
            // On failure the partly set-up player is released and null is returned, so player
            // stays null and a later updatePrefs call tries again.
            return null;
        }
    }

    public final synchronized void updatePrefs() {
        if (beepEnabled && player == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            player = buildPlayer(activity);
        }
    }

    @Override
    public synchronized void close() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish();
        } else {
            mp.release();
            player = null;
            updatePrefs();
        }
        return true; // we have dealt with the error
    }

}
