/*
 * A clickable text span that, when tapped, has the register fragment navigate to the web view
 * screen with a privacy page address in its arguments, and draws its text without an underline.
 */
package com.mitaza.app.ui.fragment.register

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.mitaza.app.R

class PrivacyPolicySpan(private val registerFragment: RegisterFragment) : ClickableSpan() {

    override fun onClick(widget: View) {
        val bundle = Bundle().also {
            it.putString("WebFragment_Url", "https://www.vendor.example/privacy")
        }
        registerFragment.navigateTo(
            R.id.action_registerFragment_to_webViewFragment,
            bundle
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
