/*
 * Action 0 forwards the click to the view model with ConnectFragment as source and
 * intensitySettingSwitch as target. Any other action shows the intensity dialog under a fixed tag.
 * It reuses a dialog already in the child fragment manager, or else creates one wired to
 * PopupEventListener.
 */
package com.mitaza.app.ui.fragment.main

import android.view.View
import com.mitaza.app.R
import com.mitaza.app.ui.fragment.dialog.MitaZaIntensitySettingDialog
import com.mitaza.app.utils.StoragePaths
import kotlin.math.roundToInt

class IntensitySettingClickListener(
  private val fragment: PersonalFragment,
  private val action: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (action) {
      0 ->{
        fragment.viewModel.click(
          source = R.id.ConnectFragment,
          target = R.id.intensitySettingSwitch,
        )
      }
      else -> {
        val intensitySettingDialog =
          if (fragment.childFragmentManager.findFragmentByTag("showIntensitySettingDialog") == null) {
            MitaZaIntensitySettingDialog().apply {
              // Only a newly created dialog gets this listener; a reused one keeps whatever it
              // already has.
              clickListener = PopupEventListener(this, fragment)
            }
          } else {
            fragment.childFragmentManager.findFragmentByTag("showIntensitySettingDialog") as MitaZaIntensitySettingDialog
          }
        // Scales 0–255 to a percentage, e.g. 128 * 100 / 255.0 = 50.2, which rounds to 50.
        intensitySettingDialog.intensity = (StoragePaths.maxNameLength * 100 / 255.0).roundToInt()
        intensitySettingDialog.show(fragment.childFragmentManager, "showIntensitySettingDialog")
      }
    }
  }
}
