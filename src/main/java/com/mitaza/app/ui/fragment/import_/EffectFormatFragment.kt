/*
 * Shows a titled screen with one long format image, picked by the device's primary UI language.
 * The view binding is created in onCreateView, used in onViewCreated to set the title and image,
 * and cleared in onDestroyView. It is non-null only between those calls.
 */
package com.mitaza.app.ui.fragment.import_

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mitaza.app.R
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentEffectFormatBinding

import java.util.Locale

class EffectFormatFragment : BaseNavigationFragment() {

    /**
     * Null outside the view's lifetime; the !! uses assume onCreateView has run and onDestroyView
     * has not.
     */
    var binding: FragmentEffectFormatBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding =
            FragmentEffectFormatBinding.inflate(
                inflater,
                container,
                false
            )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed view hierarchy alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.effect_format_title))
        // Chinese UI language shows the Chinese format image, any other the English one
        val locale = requireContext().resources.configuration.locales[0]
        // Only the language code is compared, so any Chinese locale such as zh-TW matches
        // Locale.CHINA's "zh", not just mainland China.
        val navInputSteam = if (locale.language == Locale.CHINA.language) {
            resources.openRawResource(R.raw.ic_format_cn)
        } else {
            resources.openRawResource(R.raw.ic_format_en)
        }
        // The opened raw stream is passed straight to longPicView, which loads the image from it.
        binding!!.longPicView.setImageSource(navInputSteam)
    }
}
