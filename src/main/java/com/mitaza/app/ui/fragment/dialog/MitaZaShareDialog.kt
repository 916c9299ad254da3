/*
 * Shows a share dialog with two option rows, exactly one of which is selected, and an audio
 * checkbox, binding its views by hand when the view is created. The row choice lives in shareAudio
 * and changes only through setAudioChecked. The checkbox state lives in savedShareAudio: it is
 * loaded from PreferencesUtil.isShareAudio when the view is created and written back through
 * CheckedChangeDispatcher with position 1 on every toggle. Confirm and cancel clicks go to
 * ClickDispatcher2 and MainClickDispatcher with code 4. showAudioOption must be set before the
 * view is created, because it is read only once.
 */
package com.mitaza.app.ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.mitaza.app.R
import androidx.viewbinding.ViewBindings
import com.google.android.material.checkbox.MaterialCheckBox
import com.mitaza.app.MainClickDispatcher
import com.mitaza.app.databinding.FragmentShareBinding
import com.mitaza.app.utils.mgr.PreferencesUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.ui.listener.ClickDispatcher2

class MitaZaShareDialog : DialogFragment() {

    interface ShareListener {
        fun onShare(share: Boolean, isShareAudio: Boolean)
    }

    interface CancelListener {
        fun cancel()
    }

    var binding: FragmentShareBinding? = null

    /**
     * Which option row is selected: false for the default row, true for the alternative one. It is
     * reset to false every time the view is created.
     */
    var shareAudio = defaultValue
    /**
     * Checkbox value mirrored from preferences; CheckedChangeDispatcher updates it and persists it
     * on each toggle.
     */
    var savedShareAudio = defaultValue

    var shareListener: ShareListener? = null

    var cancelListener: CancelListener? = null

    var showAudioOption = false

    /**
     * Keeps the two rows' selected states opposite, so one row is highlighted at a time. It
     * dereferences binding, so it may only be called between onCreateView and onDestroyView.
     */
    fun setAudioChecked(checked: Boolean) {
        this.shareAudio = checked
        binding!!.layoutDefaultOption.isSelected = !checked
        binding!!.layoutAlternativeOption.isSelected = checked
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(2131558485, container, false)
        // Bind the required views by hand; the first missing one is reported by its resource name
        var missingId = R.id.checkbox_share_audio
        val checkboxShareAudio = ViewBindings.findChildViewById<MaterialCheckBox>(root, R.id.checkbox_share_audio)
        if (checkboxShareAudio != null) {
            missingId = R.id.lay_export_sdcard
            val layoutAlternativeOption = ViewBindings.findChildViewById<LinearLayout>(root, R.id.lay_export_sdcard)
            if (layoutAlternativeOption != null) {
                missingId = R.id.lay_share_app
                val layoutDefaultOption = ViewBindings.findChildViewById<LinearLayout>(root, R.id.lay_share_app)
                if (layoutDefaultOption != null) {
                    missingId = R.id.negative
                    val btnCancel = ViewBindings.findChildViewById<Button>(root, R.id.negative)
                    if (btnCancel != null) {
                        missingId = R.id.positive
                        val btnConfirm = ViewBindings.findChildViewById<Button>(root, R.id.positive)
                        if (btnConfirm != null) {
                            missingId = R.id.title
                            if (ViewBindings.findChildViewById<TextView>(root, R.id.title) != null) {
                                binding = FragmentShareBinding(
                                    root as LinearLayoutCompat, checkboxShareAudio, layoutAlternativeOption,
                                    layoutDefaultOption, btnCancel, btnConfirm
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. missingId is advanced before each lookup, so it names
        // the first absent view: if both option rows exist but negative does not, the message
        // reports negative. The title is required but not kept in the binding.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep the destroyed hierarchy.
        binding = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAudioChecked(false)
        binding!!.layoutDefaultOption.setOnClickListener { setAudioChecked(false) }
        binding!!.layoutAlternativeOption.setOnClickListener { setAudioChecked(true) }
        // Attached before the preference is loaded, so setting isChecked in the coroutine below
        // fires this listener whenever the loaded value differs from the checkbox's current state.
        // The loaded value is then written back through PreferencesUtil.setShareAudio.
        binding!!.checkboxShareAudio.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 1))
        binding!!.btnConfirm.setOnClickListener(ClickDispatcher2(this, 4))
        binding!!.btnCancel.setOnClickListener(MainClickDispatcher(this, 4))
        lifecycleScope.launch {
            val shareAudio = PreferencesUtil.isShareAudio.first()
            savedShareAudio = shareAudio
            // The stored value is applied only after the flow's first emission, so until then the
            // checkbox shows its layout state.
            binding!!.checkboxShareAudio.isChecked = savedShareAudio
        }
        binding!!.checkboxShareAudio.visibility = if (showAudioOption) View.VISIBLE else View.GONE
    }

    companion object {
        private const val defaultValue = false
    }

}
