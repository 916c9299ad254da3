/*
 * Shows a fixed-width dialog with a seek bar for picking a percentage from 0 to 100, starting from
 * the intensity field (45 unless the caller changes it first). onCreateView checks the inflated
 * layout and builds the binding, onViewCreated wires the buttons and the seek bar, and onStart
 * sizes the window and refreshes the value label. Each seek bar move writes into intensity, so the
 * chosen value is left in that field. The confirm button only hands clickListener the clicked view
 * and then dismisses.
 */
package com.mitaza.app.ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.mitaza.app.R
import com.mitaza.app.databinding.FragmentIntensitySettingBinding
import com.mitaza.app.utils.DensityUtils

class MitaZaIntensitySettingDialog : DialogFragment() {

    var binding: FragmentIntensitySettingBinding? = null
    var clickListener: View.OnClickListener? = null
    var intensity: Int = 45

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = inflater.inflate(R.layout.fragment_intensity_setting, container, false)
        // Required child views are looked up in turn; the first one missing is reported
        var missingId = R.id.layout_buttons
        if (ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.layout_buttons) != null) {
            missingId = R.id.negative
            val confirmButton = ViewBindings.findChildViewById<Button>(root, R.id.negative)
            if (confirmButton != null) {
                missingId = R.id.positive
                val cancelButton = ViewBindings.findChildViewById<Button>(root, R.id.positive)
                if (cancelButton != null) {
                    missingId = R.id.seekbar_intensity
                    val seekBar = ViewBindings.findChildViewById<AppCompatSeekBar>(root, R.id.seekbar_intensity)
                    if (seekBar != null) {
                        missingId = R.id.tv_content
                        if (ViewBindings.findChildViewById<TextView>(root, R.id.tv_content) != null) {
                            missingId = R.id.tv_describe
                            if (ViewBindings.findChildViewById<TextView>(root, R.id.tv_describe) != null) {
                                missingId = R.id.tv_intensity
                                val valueText = ViewBindings.findChildViewById<TextView>(root, R.id.tv_intensity)
                                if (valueText != null) {
                                    // Only five views are kept in the binding; layout_buttons,
                                    // tv_content and tv_describe are checked above but not stored.
                                    // The cast throws if the layout's root is not a LinearLayout.
                                    binding = FragmentIntensitySettingBinding(
                                        root as LinearLayout,
                                        confirmButton,
                                        cancelButton,
                                        seekBar,
                                        valueText
                                    )
                                    return binding!!.root
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer id into its package:type/name form for the exception
        // message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released; any binding!! use
        // after this point would throw.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            // Width is DensityUtils.dpToPx(320f) truncated to Int; height follows the content.
            window?.setLayout(DensityUtils.dpToPx(320.0f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }

        // onStart runs after onViewCreated, so binding is set here; the label is rebuilt from
        // intensity each time the dialog starts.
        binding!!.valueText.text = "$intensity %"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.cancelButton.setOnClickListener {
            dismiss()
        }

        binding!!.confirmButton.setOnClickListener {
            clickListener?.onClick(it)
            dismiss()
        }

        // Progress is set before the listener is attached, so the starting value does not pass
        // through onProgressChanged and the label has to be written by hand here.
        binding!!.run {
            seekBar.max = 100
            seekBar.min = 0
            seekBar.progress = intensity
            valueText.text = "$intensity%"
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // fromUser is ignored, so any progress change, programmatic or from a drag, is
                    // stored; dragging to 72 leaves intensity at 72 and the label at "72%".
                    intensity = progress
                    binding!!.valueText.text = "$intensity%"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })
        }

    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
