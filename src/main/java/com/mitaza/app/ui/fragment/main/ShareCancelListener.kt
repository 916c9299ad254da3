/*
 * Cancel action for the share dialog that only calls x() on the creator fragment.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.dialog.MitaZaShareDialog

class ShareCancelListener(private val fragment: CreatorFragment) : MitaZaShareDialog.ShareCancelAction {

  override fun cancel() {
    fragment.x()
  }
}
