package com.mitaza.app.ui.fragment.dialog

import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.mitaza.app.utils.mgr.PreferencesUtil
import kotlinx.coroutines.launch

/**
 * position selects the target. 0 sets dontRemindAgain on a MitaZaAgainRemindDialog; any other
 * value expects a MitaZaShareDialog, and a mismatched fragment throws ClassCastException.
 */
class CheckedChangeDispatcher(val fragment: DialogFragment, val position: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (position) {
            0 -> (fragment as MitaZaAgainRemindDialog).dontRemindAgain = isChecked
            else -> (fragment as MitaZaShareDialog).apply {
                this.savedShareAudio = isChecked
                // Persists the new state off the listener, in the fragment's lifecycle scope.
                lifecycleScope.launch {
                    PreferencesUtil.setShareAudio(this@apply.savedShareAudio)
                }
            }
        }
    }

}
