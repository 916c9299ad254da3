/*
 * Seek bar listener for an interior curve point's time. It clamps each user drag against the
 * neighbouring points, snaps the bar to the clamped value, logs both values and reports the
 * result.
 */
package com.mitaza.app.ui.adapter;

import android.util.Log;
import android.widget.SeekBar;

import app.haptic.render.HapticPatternUtil;

public final class TimeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final CurveAdapter.CurveViewHolder viewHolder;

    public TimeSeekBarListener(CurveAdapter.CurveViewHolder curveViewHolder) {
        this.viewHolder = curveViewHolder;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (z) {
            CurveAdapter.CurveViewHolder holder = this.viewHolder;
            // The clamp receives the row position, the raw progress and the adapter's own list, so
            // it judges the drag against the points' current times.
            int pointPlaytime = HapticPatternUtil.clampTimeBetweenNeighbors(holder.getAdapterPosition(), i, holder.adapter.curvePoints);
            // Writing the clamped value back moves the thumb off a disallowed time. Because this
            // is a programmatic change, it arrives here with z false and so does not recurse.
            seekBar.setProgress(pointPlaytime);
            Log.d(holder.adapter.tag, "onProgressChanged: progress=" + i + ",real=" + pointPlaytime + ",timeSeekbar=" + holder.timeSeekBar.getProgress());
            holder.timeText.setText(String.valueOf(pointPlaytime));
            holder.adapter.changeListener.notifyPointTimeChange(holder.getAdapterPosition(), pointPlaytime);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
