package com.mitaza.app.ui.fragment.community

import com.mitaza.app.MitaZaApplication
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class ScanResultDialogListener(private val fragment: CommunityScanResultFragment) : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        val isError = MitaZaApplication.getInstance().isError
        if (isError) {
            fragment.toggleActivityOrientation(false)
            // On error, orientation is switched back first and the page is popped 100 ms later
            // rather than at once.
            fragment.binding!!.rootLayout.postDelayed(ScanResultRetryRunnable(fragment), 100)
        } else {
            // Without an error the page is popped right away.
            fragment.popBackStackOrDefault()
        }
    }
}
