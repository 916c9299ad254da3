/*
 * Seek bar listener for an interior curve point's intensity. It converts a user drag back to the
 * fractional amplitude, shows that value and reports it to the adapter's changeListener.
 */
package com.mitaza.app.ui.adapter;

import android.widget.SeekBar;

import app.haptic.render.HapticPatternUtil;

public final class IntensitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final CurveAdapter.CurveViewHolder viewHolder;

    public IntensitySeekBarListener(CurveAdapter.CurveViewHolder curveViewHolder) {
        this.viewHolder = curveViewHolder;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Inverse of the bind scaling: progress 45 becomes 0.45f before
            // roundAndClampAmplitude, and the returned value is the one both shown and sent.
            float amplitudeIntensity = HapticPatternUtil.roundAndClampAmplitude((float) progress / 100.0f);
            this.viewHolder.intensityText.setText(String.valueOf(amplitudeIntensity));
            this.viewHolder.adapter.changeListener.notifyPointIntensityChange(this.viewHolder.getAdapterPosition(), amplitudeIntensity);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
