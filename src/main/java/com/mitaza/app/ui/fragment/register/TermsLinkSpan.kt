/*
 * A clickable span that opens the terms page in the web fragment, passing the page's URL under the
 * "WebFragment_Url" bundle key.
 */
package com.mitaza.app.ui.fragment.register

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.mitaza.app.R

class TermsLinkSpan(private val fragment: RegisterFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        val bundle = Bundle()
        bundle.putString("WebFragment_Url", "https://www.vendor.example/terms")
        fragment.navigateTo(R.id.web_fragment, bundle)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Because super is not called, the default link colour is skipped and no underline is
        // drawn.
        ds.isUnderlineText = false
    }
}
