/*
 * Applies the intensity chosen in the dialog: saves it, sets HapticConfig.globalIntensity and
 * shows the percentage in the fragment.
 */
package com.mitaza.app.ui.fragment.main

import android.view.View

import com.mitaza.app.ui.fragment.dialog.MitaZaIntensitySettingDialog
import com.mitaza.app.utils.HapticConfig

import kotlin.math.roundToInt

class PopupEventListener(
    private val dialog: MitaZaIntensitySettingDialog,
    private val fragment: PersonalFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // Scales the percent to a 255 base and rounds, e.g. 50 → 127.5 → 128.
        val intensity = (dialog.intensity * 255.0 / 100).roundToInt()
        fragment.viewModel.saveHapticGlobalIntensity(intensity)
        fragment.binding!!.run {
            textIntensity.text = "${dialog.intensity}%"
        }
        HapticConfig.globalIntensity = intensity
    }
}
