/*
 * Shows an input dialog with a title, an editable text field, an error line and cancel and confirm
 * buttons, all reached through view binding. Callers set inputText and isNewUser before the view
 * is created: onViewCreated copies inputText into the field and picks the title text from
 * isNewUser. The binding exists only between onCreateView and onDestroyView, so showError must be
 * called while the view is alive. An error shown by showError stays until the user next edits the
 * field.
 */
package com.mitaza.app.ui.fragment.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.mitaza.app.R
import com.mitaza.app.databinding.DialogWebFeaturedBackBinding
import com.mitaza.app.ui.fragment.creator.CreatorClickListener

class MitaZaWebFeaturedBackDialog : DialogFragment() {

    /**
     * Always makes the error line visible. True picks the submit-failure message and false picks
     * the range-limit message.
     */
    fun showError(error: Boolean) {
        with(this.binding) {
            textError.visibility = View.VISIBLE
            textError.text = getString(if (error) R.string.rps_featured_submit_failure_text else R.string.rps_featured_web_range_limit_text)
        }
    }

    interface InputSubmitListener {
        fun onSubmit(name: String)
    }

    /**
     * The dialog is dismissed before the superclass handles the cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
        super.onCancel(dialog)
    }

    private var _binding: DialogWebFeaturedBackBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null
     * outside that span.
     */
    private val binding
        get() = _binding!!

    var submitListener: InputSubmitListener? = null

    /**
     * Read only in onViewCreated, so setting it after the view exists does not change the field.
     */
    var inputText = ""
    var isNewUser: Boolean = true

    companion object {
        const val DEFAULT_MODE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = DialogWebFeaturedBackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touches outside the dialog no longer cancel it. The back key can still cancel and reach
        // onCancel.
        dialog?.setCanceledOnTouchOutside(false)
        with(binding) {
            cancelButton.setOnClickListener(CancelClickListener(this@MitaZaWebFeaturedBackDialog, 1))
            confirmButton.setOnClickListener(CreatorClickListener(this@MitaZaWebFeaturedBackDialog, 2))
            editInput.setText(inputText)
            editInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Hide the error once the user edits the input again
                    if (binding.textError.visibility == View.VISIBLE) {
                        binding.textError.visibility = View.INVISIBLE
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            if (isNewUser) {
                title.text = getString(R.string.rps_featured_sort_desc_text)
            } else {
                title.text = getString(R.string.rps_featured_update_desc_text)
            }
        }
    }
}
