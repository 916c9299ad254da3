package shared.app.main.ui.fragment.dialog

import android.widget.CompoundButton
import com.mitaza.app.ui.fragment.dialog.MitaZaAudioLimitDialog

/**
 * Keeps the audio-limit dialog's checked flag in step with its checkbox, so the caller reads the
 * choice from inside clickListener.
 */
class CheckedChangeListener(private val dialog: MitaZaAudioLimitDialog) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        dialog.checked = isChecked
    }
}
