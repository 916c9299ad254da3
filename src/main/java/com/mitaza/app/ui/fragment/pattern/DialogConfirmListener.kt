/*
 * Closes the alert dialog, then asks the fragment to duplicate the track, passing the refresh flag
 * through unchanged.
 */
package com.mitaza.app.ui.fragment.pattern

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class DialogConfirmListener(
        val fragment: DoublePatternFragment,
        val refresh: Boolean,
    ) : MitaZaAlertDialog.AlertDialogListener {
        override fun onClick(dialog: MitaZaAlertDialog) {
            dialog.dismiss()
            fragment.duplicateTrack(refresh)
        }
    }
