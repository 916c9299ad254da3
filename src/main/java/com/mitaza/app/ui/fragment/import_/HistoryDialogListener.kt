/*
 * On a dialog click, this listener leaves the fragment. Devices flagged isDoubleTrackDevices first
 * call toggleActivityOrientation(false) and then pop the back stack 100 ms later. Other devices
 * pop back at once.
 */
package com.mitaza.app.ui.fragment.import_

import com.mitaza.app.MitaZaApplication
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class HistoryDialogListener(
    @JvmField val fragment: PreviewEffectHistoryFragment
) : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            fragment.toggleActivityOrientation(false)
            fragment.binding.root.postDelayed(NavigateBackRunnable(fragment), 100L)
        } else {
            fragment.popBackStackOrDefault()
        }
    }
}
