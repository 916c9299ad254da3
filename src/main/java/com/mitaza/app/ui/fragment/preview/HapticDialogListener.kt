/*
 * Dialog listener that navigates the haptic preview fragment back on click; visible only within
 * this module.
 */
package com.mitaza.app.ui.fragment.preview

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

internal class HapticDialogListener(private val fragment: HapticPreviewBaseFragment) :
    MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        fragment.navigateBack()
    }
}
