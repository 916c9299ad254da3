package com.mitaza.app.ui.fragment.login

import android.view.View
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

class SavedAccountClickListener(private val loginFragment: LoginFragment) :
    RecyclerViewItemClickListener {
    override fun onItemClicked(position: Int, item: Any?, view: View) {
        // A null item only clears the password and hides the list.
        val user = item as UserEntity?
        val binding = loginFragment.binding!!

        // Cleared on every pick, so a password never carries over to another account.
        binding.passwordEditText.setText("")

        user?.let {
            binding.usernameEditText.setText(it.username)
            // Puts the caret after the filled-in username.
            binding.usernameEditText.setSelection(it.username.length)
        }

        binding.accountRecyclerView.visibility = View.GONE
    }
}
