package app.ui.listener

import android.content.DialogInterface
import android.widget.EditText
import app.haptic.render.HapticPatternUtil
import com.mitaza.app.ui.adapter.CurveAdapter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * OK buttons of the curve point input dialogs. Each one reads the typed value, ignores input that
 * is not a number or falls outside the point's range, and otherwise shows it on the row and
 * reports it through the adapter's change listener, as the row's seek bars do. [applied] is the
 * flag the dispatcher shares with the dialog; it is set once a value has been taken.
 */
class IntensityConfirmListener(
    private val holder: CurveAdapter.CurveViewHolder,
    private val input: EditText,
    private val applied: AtomicBoolean,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val value = input.text.toString().toFloatOrNull() ?: return
        if (value < 0f || value > 1f || applied.getAndSet(true)) return
        val intensity = with(HapticPatternUtil) { value.roundAndClampAmplitude() }
        holder.intensitySeekBar.progress = Math.round(intensity * 100.0f)
        holder.intensityText.text = intensity.toString()
        holder.adapter.changeListener.notifyPointIntensityChange(holder.adapterPosition, intensity)
    }
}

class FrequencyConfirmListener(
    private val holder: CurveAdapter.CurveViewHolder,
    private val input: EditText,
    private val applied: AtomicBoolean,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val frequency = input.text.toString().toIntOrNull() ?: return
        if (frequency < -100 || frequency > 100 || applied.getAndSet(true)) return
        holder.frequencySeekBar.progress = frequency + 100
        holder.frequencyText.text = CurveAdapter.formatSigned(frequency)
        holder.adapter.changeListener.notifyPointFreqChange(holder.adapterPosition, frequency)
    }
}

/** [range] holds the lowest and highest time the point may take between its neighbours. */
class TimeInputConfirmListener(
    private val holder: CurveAdapter.CurveViewHolder,
    private val input: EditText,
    private val applied: AtomicBoolean,
    private val range: IntArray,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val time = input.text.toString().toIntOrNull() ?: return
        if (time < range[0] || time > range[1] || applied.getAndSet(true)) return
        holder.timeSeekBar.progress = time
        holder.timeText.text = time.toString()
        holder.adapter.changeListener.notifyPointTimeChange(holder.adapterPosition, time)
    }
}

/** Cancel button of the curve point input dialogs: closes the dialog and changes nothing. */
class CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

typealias IntensityCancelListener = CancelDialogListener
typealias CancelListener = CancelDialogListener
