/*
 * Passes the captured objects and the chosen audio and video flags to z().zipShare, then calls x()
 * on the fragment.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.ui.fragment.dialog.MitaZaShareDialog

class ShareDialogListener(
  private val fragment: CreatorFragment,
  private val heObjects: List<HeObject?>
) : MitaZaShareDialog.ShareListener {

  override fun onShare(audio: Boolean, video: Boolean) {
    fragment.z().zipShare(heObjects, audio, video)
    fragment.x()
  }
}
