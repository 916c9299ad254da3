/*
 * On click, passes the captured resource pack to z().insertToPreviewHistory, then dismisses the
 * dialog.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class PreviewHistoryDialogListener(
  private val fragment: CreatorFragment,
  private val resources: PreviewEffectResourcePack
) : MitaZaAlertDialog.AlertDialogListener {

  override fun onClick(dialog: MitaZaAlertDialog) {
    fragment.z().insertToPreviewHistory(resources)
    dialog.dismiss()
  }
}
