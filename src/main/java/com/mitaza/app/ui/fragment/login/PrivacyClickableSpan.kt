/*
 * Turns a span of text into a tappable link that opens the privacy page inside the app's web
 * screen.
 */
package com.mitaza.app.ui.fragment.login

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.mitaza.app.R
import com.mitaza.app.core.BaseNavigationFragment

class PrivacyClickableSpan(private val loginFragment: LoginFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        val args = Bundle()
        // The web screen reads its target address from this argument key, so the key must match
        // what that screen expects.
        args.putString("WebFragment_Url", "https://www.app-vendor.example/privacy")
        BaseNavigationFragment.navigateTo(loginFragment, R.id.webFragment, args)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Only the underline is removed; the link colour from the default drawing state is kept.
        ds.isUnderlineText = false
    }
}
