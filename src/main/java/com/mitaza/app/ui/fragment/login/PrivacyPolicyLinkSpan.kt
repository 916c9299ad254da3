/*
 * Makes a span of text tappable so that it opens the privacy page in the in-app web screen, with
 * no underline drawn.
 */
package com.mitaza.app.ui.fragment.login

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.mitaza.app.R
import com.mitaza.app.core.BaseNavigationFragment

class PrivacyPolicyLinkSpan(private val loginFragment: LoginFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        val args = Bundle()
        args.putString("WebFragment_Url", "https://www.app-vendor.example/privacy")
        BaseNavigationFragment.navigateTo(loginFragment, R.id.webFragment, args)
    }

    /**
     * Turning off the underline makes the link look like the surrounding text apart from its
     * colour.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
