/*
 * Enables the submit button during the ForgotPassword state whenever the watched text has any
 * non-whitespace character, and disables it when that text is null, empty or blank.
 */
package com.mitaza.app.ui.fragment.password

import android.text.Editable
import android.text.TextWatcher
import com.mitaza.app.entity.ForgotState

class ForgotPasswordInputWatcher(
    private val fragment: ForgotPasswordFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // In any other state the button is left as it is, so each step's watcher controls it only
        // in its own state.
        if (fragment.viewModel.currentState == ForgotState.ForgotPassword) {
            val binding = fragment.binding!!
            binding.submitButton.isEnabled = !s.isNullOrBlank()
        }
    }
}
