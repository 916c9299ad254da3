/*
 * Action 0 forwards the click to the view model with source -1 and target updateRoot. Other
 * actions branch on the view's tag. VersionData shows the upgrade dialog, a Throwable re-runs the
 * version check, and any other tag, including null, shows a "no new version" snackbar.
 */
package com.mitaza.app.ui.fragment.main

import android.os.Bundle
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.entity.VersionData
import com.mitaza.app.ui.fragment.dialog.MitaZaUpgradeDialog

class UpgradeClickListener(private val fragment: PersonalFragment, private val action: Int) :
  View.OnClickListener {
  override fun onClick(view: View) {
    when (action) {
      0 -> fragment.viewModel.click(source = -1, target = R.id.updateRoot)
      else -> {
        if (view.tag is VersionData) {
          // A dialog already registered under the tag is reused as is; only a newly created one
          // gets this tag's VersionData in its arguments.
          val upgradeDialog =
            fragment.childFragmentManager.findFragmentByTag("UpgradeDialog") as MitaZaUpgradeDialog?
              ?: MitaZaUpgradeDialog().apply {
                arguments = Bundle().apply {
                  putParcelable(
                    "MitaZaUpgradeDialog_VERSION_INFO",
                    view.tag as VersionData
                  )
                }
              }
          // Skips showing when the instance is already added or resumed, so the same fragment is
          // never added twice.
          if (!upgradeDialog.isAdded && upgradeDialog.isResumed.not()) {
            upgradeDialog.show(fragment.childFragmentManager, "UpgradeDialog")
          }
        } else if (view.tag is Throwable) {
          fragment.viewModel.checkAppVersion()
        } else {
          // Throws if the fragment's binding has been cleared.
          Snackbar.make(fragment.binding!!.rootLayout, R.string.no_new_version_tip, Snackbar.LENGTH_LONG).show()
        }
      }
    }
  }
}
