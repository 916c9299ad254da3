/*
 * On confirm, selects the player type taken from the view model. When the view model reports -1,
 * it uses type 2 if the player says that type is available, otherwise type 1. Double-track devices
 * also call switchHaptic with the app's swap flag, and then the dialog is dismissed.
 */
package com.mitaza.app.ui.fragment.main

import com.ralverix.haptic.MitaZaPlayer
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class HapticEngineConfirmListener(private val personalFragment: PersonalFragment) : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        var engine = personalFragment.viewModel.getHapticEngineType()
        if (engine == -1) {
            engine = 2
            if (!MitaZaPlayer.isPlayerTypeAvailable(2)) {
                engine = 1
            }
        }
        MitaZaUtils.getInstance().selectPlayer(engine)
        val app = MitaZaApplication.getInstance()
        if (app.isDoubleTrackDevices) {
            MitaZaUtils.getInstance().switchHaptic(app.isDoubleTrackSwap)
        }
        dialog.dismiss()
    }
}
