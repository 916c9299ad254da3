/*
 * Clickable text span that, when tapped, navigates from the privacy dialog to the web fragment
 * with the terms address under WebFragment_Url, and draws its text without an underline.
 */
package com.mitaza.app.ui.fragment.dialog

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.navigation.fragment.findNavController
import com.mitaza.app.R

class TermsSpan(private val dialog: MitaZaPrivacyDialog) : ClickableSpan() {
    override fun onClick(widget: View) {
        dialog.findNavController().navigate(R.id.action_to_web_fragment, Bundle().apply {
            putString("WebFragment_Url", "https://www.company.example/terms")
        })
    }

    /**
     * super is not called, so the base link color is not applied; only the underline is turned
     * off.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
