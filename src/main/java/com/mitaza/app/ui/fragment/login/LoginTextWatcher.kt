/*
 * Watches the login input text and shows or hides the recent-account list, so the list appears
 * only while the email field is focused and empty.
 */
package com.mitaza.app.ui.fragment.login

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class LoginTextWatcher(private val loginFragment: LoginFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null value or one made only of whitespace counts as empty, so "  " still brings up the
        // list.
        val isTextEmpty = s == null || s.isBlank()
        val binding = loginFragment.binding!!

        // Focus is checked because the same watcher may fire for other fields; only the empty
        // email field should show the list.
        if (isTextEmpty && binding.editInputEmail.isFocused) {
            loginFragment.showRecentList()
        } else {
            binding.recyclerRecentAccount.visibility = View.GONE
        }
    }
}
