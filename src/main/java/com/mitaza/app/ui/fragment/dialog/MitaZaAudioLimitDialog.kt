/*
 * Shows a non-cancellable dialog, 320dp wide, with a message label, a check box and an action
 * button. The view binding exists only between onCreateView and onDestroyView. The message is read
 * in onViewCreated, so it must be set before the view is created. The button and check-box
 * listeners are shared classes that receive this fragment.
 */
package com.mitaza.app.ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mitaza.app.databinding.FragmentAudioLimitBinding
import com.mitaza.app.utils.DensityUtils
import shared.app.main.ui.fragment.dialog.CheckedChangeListener
import shared.app.main.ui.fragment.dialog.ConfirmClickListener
import app.log.LogWrapper

class MitaZaAudioLimitDialog : DialogFragment() {


    var _binding: FragmentAudioLimitBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    var clickListener: View.OnClickListener? = null
    var message: String? = null
    var checked = false

    companion object {
        const val defaultMode = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentAudioLimitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Converts 320dp to pixels and lets the height wrap to the content. This is set in
        // onStart, once the dialog window exists.
        val width = DensityUtils.dpToPx(320f).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Debug-level (priority 3) log entry
        LogWrapper.debug("MitaZaAudioLimitDialog", "onViewCreated")
        // Blocks both outside touches and back presses, so the dialog stays until it is dismissed
        // in code.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        binding.actionButton.setOnClickListener(ConfirmClickListener(this))
        binding.checkBox.setOnCheckedChangeListener(CheckedChangeListener(this))
        binding.label.text = message
    }
}
