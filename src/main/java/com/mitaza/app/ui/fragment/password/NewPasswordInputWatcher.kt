/*
 * During the NewPassword state, makes the submit button follow whether the watched field is blank.
 * This happens only while editInputAgainConfirmPassword is non-blank.
 */
package com.mitaza.app.ui.fragment.password

import android.text.Editable
import android.text.TextWatcher
import com.mitaza.app.entity.ForgotState

class NewPasswordInputWatcher(
    private val fragment: ForgotPasswordFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        if (fragment.viewModel.currentState == ForgotState.NewPassword) {
            val binding = fragment.binding!!
            // If the other field is blank, the button keeps its current state. For example,
            // clearing this field while the other is empty does not disable the button.
            if (binding.editInputAgainConfirmPassword.text.toString().trim().isNotBlank()) {
                binding.submitButton.isEnabled = !s.isNullOrBlank()
            }
        }
    }
}
