/*
 * A one-button dialog with a checkbox that Back and outside touches cannot close. Callers set the
 * text fields and clickListener before the view is created, since onViewCreated copies them once.
 * The checkbox state is kept in dontRemindAgain for callers to read, and the view binding exists
 * only between onCreateView and onDestroyView.
 */
package com.mitaza.app.ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mitaza.app.databinding.FragmentAgainRemindBinding
import app.log.LogWrapper

class MitaZaAgainRemindDialog : DialogFragment() {

    var titleText: String? = null
    var messageText: String? = null
    var dontRemindAgain = false

    /**
     * Shared by both buttons; the tapped view is passed through, so the listener can tell them
     * apart.
     */
    var clickListener: View.OnClickListener? = null

    /**
     * Non-null only from onCreateView until onDestroyView; the !! uses in onViewCreated depend on
     * that order.
     */
    private var binding: FragmentAgainRemindBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentAgainRemindBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogWrapper.logger.d("MitaZaAgainRemindDialog", "onViewCreated")

        // Only a button tap can close this dialog; Back and touches outside do nothing.
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        binding!!.apply {

            negative.visibility = View.GONE
            negative.text = null
            messageText.text = this@MitaZaAgainRemindDialog.titleText
            positive.text = this@MitaZaAgainRemindDialog.messageText

            positive.setOnClickListener { clickListener?.onClick(it) }
            negative.setOnClickListener { clickListener?.onClick(it) }
            // Keeps the field in step with each toggle, so its value stays current even after the
            // view is gone.
            remindCheckBox.setOnCheckedChangeListener { _, checked ->
                dontRemindAgain = checked
            }
        }

        // The window exists only once the dialog is created. Its width is fixed from a dimension
        // resource, and its height follows the content.
        dialog?.window?.let {
            it.setLayout(
                resources.getDimension(2131165331).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
