/*
 * A second (dialog, which) callback that likewise does nothing when invoked.
 */
package com.mitaza.app.ui.fragment.dialog

object NoOpListener2 : (MitaZaAlertDialog, Int) -> Unit {
    override fun invoke(dialog: MitaZaAlertDialog, which: Int) = Unit
}
