/*
 * Action 0 counts clicks on the fragment and, on each sixth one, builds a non-cancelable "Core
 * Information" dialog. The dialog shows SDK, core, device and Android versions and a spinner of
 * the haptic engines found usable on this device. The spinner is preselected from the view model,
 * and EngineSpinnerListener and HapticEngineConfirmListener handle the choice. Any other action
 * navigates to LicenseFragment.
 */
package com.mitaza.app.ui.fragment.main

import android.os.Build
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.ralverix.haptic.MitaZaPlayer
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.AppUtils
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class PersonalCoreInfoClickListener(
  private val fragment: PersonalFragment,
  private val action: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (action) {
      0 -> {
        // The core information dialog opens on every sixth click
        if (++fragment.lastAction % 6 == 0) {
          val infoView = fragment.layoutInflater.inflate(R.layout.dialog_mitaza_core, null)
          val textView = infoView.findViewById<TextView>(R.id.versionInfo)
          val spinner = infoView.findViewById<Spinner>(R.id.hapticEngine)
          val majorVersion = MitaZaUtils.getInstance().mitaZaCoreMajorVersion
          // Picks the highest matching threshold, e.g. 30 gives "1.8" and 32 gives "2.0"; zero or
          // negative gives "none".
          val coreVersion = when {
            majorVersion >= 48 -> "3.0"
            majorVersion >= 32 -> "2.0"
            majorVersion >= 24 -> "1.8"
            majorVersion > 0 -> "1.6"
            else -> "none"
          }
          // True only when MitaZaPlayer.create returns a player. On double-track devices the swap
          // setting is applied first, and the player is released at once because it is only a
          // probe.
          val tencent = fragment.requireActivity().let {
            MitaZaPlayer.create(it, 1)?.let { player ->
              if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
                player.setSwitching(MitaZaApplication.getInstance().isDoubleTrackSwap)
              }
              player
            }?.apply {
              release()
            } != null
          }
          textView.text = "MitaZa SDK: 2.1.10_20230731" +
            "\nMitaZa Core: $coreVersion" +
            "\nTencent built-in: $tencent" +
            "\nDevice: ${AppUtils.getDeviceName()}" +
            "\nAndroid: ${Build.VERSION.RELEASE}"
          // "Auto" always comes first and "Google" last. For example, majorVersion 0 with no
          // Tencent player gives ["Auto", "Google"].
          val engineList = mutableListOf("Auto").apply {
            if (majorVersion > 0) {
              add("MitaZa")
            }
            if (tencent) {
              add("Tencent")
            }
            add("Google")
          }
          spinner.adapter =
            ArrayAdapter(fragment.requireContext(), android.R.layout.simple_spinner_item, engineList)
          spinner.onItemSelectedListener = EngineSpinnerListener(fragment, engineList)

          // If the stored engine is not in the list, no selection is set and the spinner stays on
          // its first entry, "Auto".
          engineList.forEachIndexed { index, s ->
            if (s == fragment.viewModel.getHapticEngine()) {
              spinner.setSelection(index)
            }
          }
          val dialog = MitaZaAlertDialog.Builder().create(
            title = "Core Information",
            positiveText = fragment.getString(R.string.btn_confirm),
            cancelable = false,
            touchOutCancelable = false,
            positiveListener = HapticEngineConfirmListener(fragment)
          )
          dialog.addContent(infoView)
          dialog.show(fragment.childFragmentManager, "MitaZaSDKVersionDialog")
        }
      }

      else -> {
        fragment.navigateTo(R.id.LicenseFragment)
      }
    }
  }
}
