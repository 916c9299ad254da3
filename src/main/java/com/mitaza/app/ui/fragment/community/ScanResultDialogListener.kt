package com.mitaza.app.ui.fragment.community

import com.mitaza.app.MitaZaApplication
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class ScanResultDialogListener(private val fragment: CommunityScanResultFragment) : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        // Double-track devices switch the orientation back before leaving.
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            fragment.toggleActivityOrientation(false)
            // The page is popped 100 ms after the orientation switch rather than at once.
            fragment.binding!!.rootLayout.postDelayed(ScanResultRetryRunnable(fragment), 100)
        } else {
            // Other devices pop right away.
            fragment.popBackStackOrDefault()
        }
    }
}
