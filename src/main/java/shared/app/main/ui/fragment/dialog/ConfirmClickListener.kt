package shared.app.main.ui.fragment.dialog

import android.view.View
import com.mitaza.app.ui.fragment.dialog.MitaZaAudioLimitDialog

/**
 * The audio-limit dialog's action button: the dialog's own listener runs first, while the dialog
 * is still showing, then the dialog is dismissed, also when no listener is set.
 */
class ConfirmClickListener(private val dialog: MitaZaAudioLimitDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.clickListener?.onClick(v)
        dialog.dismiss()
    }
}
