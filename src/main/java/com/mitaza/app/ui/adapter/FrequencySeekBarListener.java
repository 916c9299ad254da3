/*
 * Seek bar listener for a curve row's frequency. It turns user drags back into the signed model
 * value, updates the row's label and notifies the adapter's changeListener.
 */
package com.mitaza.app.ui.adapter;

import android.widget.SeekBar;

import app.haptic.render.HapticPatternUtil;

public final class FrequencySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final CurveAdapter.CurveViewHolder viewHolder;

    public FrequencySeekBarListener(CurveAdapter.CurveViewHolder curveViewHolder) {
        this.viewHolder = curveViewHolder;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count, so the setProgress call made during binding is not reported back
        // as an edit.
        if (fromUser) {
            // Undoes the +100 shift from onBindViewHolder and then clamps to -100..100. For
            // example, progress 130 gives +30 with the label "+30".
            int curveModelFreqVal = progress - 100;
            HapticPatternUtil patternUtil = HapticPatternUtil.INSTANCE;
            if (curveModelFreqVal < -100) {
                curveModelFreqVal = -100;
            }
            if (curveModelFreqVal > 100) {
                curveModelFreqVal = 100;
            }
            this.viewHolder.frequencyText.setText(CurveAdapter.formatSigned(curveModelFreqVal));
            this.viewHolder.adapter.changeListener.notifyPointFreqChange(this.viewHolder.getAdapterPosition(), curveModelFreqVal);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
