/*
 * RecyclerView adapter that shows one row per curve point, each row with time, intensity and
 * frequency seek bars and labels. It keeps the caller's list itself and reads it on every bind and
 * whenever the time listener clamps a drag. The seek bar listeners report user edits through
 * changeListener together with the row position. The list must not be empty, because each new row
 * takes its time range from the last point. The first and last points are fixed in time and
 * intensity, and only frequency is editable on every row.
 */
package com.mitaza.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.ClickDispatcher;
import app.ui.listener.ClickDispatcher2;
import com.mitaza.app.R;
import com.mitaza.app.ViewClickDispatcher;
import com.mitaza.app.entity.he.HeContinuous;
import com.mitaza.app.widget.pattern.CurveChangeListener;

import java.util.List;
import java.util.Locale;

public class CurveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final CurveChangeListener changeListener;
    public final List<HeContinuous.ContinuousParameters.CurvePoint> curvePoints;
    /**
     * TimeSeekBarListener uses this as its Log tag.
     */
    public final String tag = getClass().getSimpleName();
    // The same tag under the name the click dispatchers read it by.
    public final String TAG = tag;

    public CurveAdapter(List<HeContinuous.ContinuousParameters.CurvePoint> list, CurveChangeListener curveChangeListener) {
        this.curvePoints = list;
        this.changeListener = curveChangeListener;
    }

    /**
     * Only positive values get an explicit sign: -5 gives "-5", 7 gives "+7", and 0 gives "0".
     */
    public static String formatSigned(int i) {
        if (i < 0) {
            return "" + i;
        } else if (i > 0) {
            return String.format(Locale.getDefault(), "+%d", new Object[]{Integer.valueOf(i)});
        } else {
            return "0";
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.curvePoints.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CurveViewHolder curveViewHolder = (CurveViewHolder) viewHolder;
        HeContinuous.ContinuousParameters.CurvePoint curvePoint = this.curvePoints.get(i);
        // Time maps one to one onto progress, within the range the holder set from the last
        // point's time.
        curveViewHolder.timeSeekBar.setProgress(curvePoint.getTime());
        curveViewHolder.timeText.setText(String.valueOf(curvePoint.getTime()));
        // Rounds after scaling so that float error cannot drop a step: 0.37f times 100 gives
        // progress 37.
        curveViewHolder.intensitySeekBar.setProgress(Math.round(curvePoint.getIntensity() * 100.0f));
        curveViewHolder.intensityText.setText(String.valueOf(curvePoint.getIntensity()));
        // Shifts the signed model frequency onto a non-negative bar, so -100, 0 and 100 become 0,
        // 100 and 200. FrequencySeekBarListener subtracts the shift again.
        curveViewHolder.frequencySeekBar.setProgress(curvePoint.getFrequency() + 100);
        curveViewHolder.frequencyText.setText(formatSigned(curvePoint.getFrequency()));
        // The first and last points anchor the curve, so their time and intensity bars are
        // disabled. Interior rows re-enable them, because a recycled holder may still be disabled
        // from an earlier endpoint row.
        if (curveViewHolder.getAdapterPosition() == 0 || curveViewHolder.getAdapterPosition() == this.curvePoints.size() - 1) {
            curveViewHolder.timeSeekBar.setEnabled(false);
            curveViewHolder.intensitySeekBar.setEnabled(false);
        } else {
            curveViewHolder.timeSeekBar.setEnabled(true);
            curveViewHolder.intensitySeekBar.setEnabled(true);
        }
        // Endpoint rows drop any text click listener that a recycled holder kept from an interior
        // row. Their seek bars were already disabled above.
        if (curveViewHolder.getAdapterPosition() > 0 && curveViewHolder.getAdapterPosition() < this.curvePoints.size() - 1) {
            curveViewHolder.timeSeekBar.setOnSeekBarChangeListener(new TimeSeekBarListener(curveViewHolder));
            curveViewHolder.timeText.setOnClickListener(new ViewClickDispatcher(curveViewHolder, 1));
            curveViewHolder.intensitySeekBar.setOnSeekBarChangeListener(new IntensitySeekBarListener(curveViewHolder));
            curveViewHolder.intensityText.setOnClickListener(new ClickDispatcher(curveViewHolder, 0));
        } else {
            curveViewHolder.timeText.setOnClickListener(null);
            curveViewHolder.intensityText.setOnClickListener(null);
        }
        // Frequency stays editable on every row, endpoints included.
        curveViewHolder.frequencySeekBar.setOnSeekBarChangeListener(new FrequencySeekBarListener(curveViewHolder));
        curveViewHolder.frequencyText.setOnClickListener(new ClickDispatcher2(curveViewHolder, 0));
    }

    @NonNull
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CurveViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_customize_curve, viewGroup, false));
    }

    public class CurveViewHolder extends RecyclerView.ViewHolder {
        public static final int defaultValue = 0;
        // Owning adapter, read by the seek bar listeners and the click dispatchers
        public final CurveAdapter adapter = CurveAdapter.this;
        public final CurveAdapter curveAdapter = adapter;
        public final SeekBar intensitySeekBar;
        public final TextView intensityText;
        public final SeekBar timeSeekBar;
        public final TextView timeText;
        public final SeekBar frequencySeekBar;
        public final TextView frequencyText;

        public CurveViewHolder(@NonNull View view) {
            super(view);
            this.timeSeekBar = (SeekBar) view.findViewById(R.id.timeSeekBar);
            this.timeSeekBar.setMax(0);
            // The range is set once, when the holder is created, and comes from the last point's
            // time. An empty list makes this get call throw.
            this.timeSeekBar.setMax(curvePoints.get(curvePoints.size() - 1).getTime());
            this.timeText = (TextView) view.findViewById(R.id.timeText);
            this.intensitySeekBar = (SeekBar) view.findViewById(R.id.intensitySeekBar);
            this.intensityText = (TextView) view.findViewById(R.id.intensityText);
            this.frequencySeekBar = (SeekBar) view.findViewById(R.id.frequencySeekBar);
            this.frequencyText = (TextView) view.findViewById(R.id.frequencyText);
        }
    }
}
