package com.mitaza.app.ui.fragment.login

import android.view.View

class EmailFocusChangeListener(private val loginFragment: LoginFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val binding = loginFragment.binding
        // The saved-account list opens when the empty username field gets the focus and closes
        // when it loses it.
        if (hasFocus && binding.editInputEmail.text.isNullOrBlank()) {
            loginFragment.showRecentList()
        } else {
            binding.recyclerRecentAccount.visibility = View.GONE
        }
    }
}
