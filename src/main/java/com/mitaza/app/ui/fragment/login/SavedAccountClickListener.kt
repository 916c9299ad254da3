/*
 * Fills the login form from a saved account chosen in the recent-account list, and then closes the
 * list.
 */
package com.mitaza.app.ui.fragment.login

import android.view.View
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

class SavedAccountClickListener(private val loginFragment: LoginFragment) :
    RecyclerViewItemClickListener<UserEntity> {
    override fun onItemClicked(position: Int, item: UserEntity, view: View) {
        val binding = loginFragment.binding!!

        // The password is cleared so that a password typed for another account is not sent with
        // the chosen username.
        binding.editInputPassword.setText("")

        item.let {
            binding.editInputEmail.setText(it.username)
            // This places the cursor after the last character, so a username of length 5 puts it
            // at position 5.
            binding.editInputEmail.setSelection(it.username.length)
        }

        binding.recyclerRecentAccount.visibility = View.GONE
    }
}
