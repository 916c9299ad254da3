package com.mitaza.app

import android.view.View
import com.mitaza.app.core.BaseNavigationFragment

/**
 * The "get" action of the trial snackbar: a tourist gets the full app by logging in to an
 * account, so it opens the login screen.
 */
class BuyClick(private val fragment: BaseNavigationFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.navigateTo(R.id.loginFragment)
    }
}
