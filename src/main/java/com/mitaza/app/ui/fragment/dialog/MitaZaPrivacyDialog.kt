/*
 * Shows an agreement dialog that back presses and outside touches cannot cancel, so it closes only
 * through its two buttons. Each button calls its listener (agreeListener or refuseListener) with
 * the clicked view and then dismisses. privacyType picks which title and body strings appear, and
 * a hint line is turned into two linked ranges carrying TermsSpan and PrivacySpan. All of this is
 * read in onViewCreated, so the listeners and privacyType must be set before the dialog's view is
 * created.
 */
package com.mitaza.app.ui.fragment.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import coil.memory.LinkSpanUtil
import com.mitaza.app.R
import com.mitaza.app.databinding.DialogPrivacyBinding
import com.mitaza.app.entity.type.PrivacyType
import app.log.LogWrapper

class MitaZaPrivacyDialog : DialogFragment() {

    var binding: DialogPrivacyBinding? = null
    var agreeListener: View.OnClickListener? = null
    var refuseListener: View.OnClickListener? = null
    var privacyType: PrivacyType = PrivacyType.PrivacyTypeFirst

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = inflater.inflate(R.layout.dialog_privacy, container, false)
        // Required child views are looked up in turn; the first one missing is reported
        var missingId = R.id.frame_container
        if (ViewBindings.findChildViewById<LinearLayout>(root, R.id.frame_container) != null) {
            missingId = R.id.negative
            val agreeButton = ViewBindings.findChildViewById<Button>(root, R.id.negative)
            if (agreeButton != null) {
                missingId = R.id.positive
                val exitButton = ViewBindings.findChildViewById<Button>(root, R.id.positive)
                if (exitButton != null) {
                    missingId = R.id.title
                    val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
                    if (title != null) {
                        missingId = R.id.tv_content
                        val contentText = ViewBindings.findChildViewById<TextView>(root, R.id.tv_content)
                        if (contentText != null) {
                            missingId = R.id.tv_hint
                            val linkText = ViewBindings.findChildViewById<TextView>(root, R.id.tv_hint)
                            if (linkText != null) {
                                // The cast throws if the layout's root is not a ConstraintLayout;
                                // frame_container is checked but not kept in the binding.
                                binding = DialogPrivacyBinding(
                                    root as ConstraintLayout,
                                    agreeButton,
                                    exitButton,
                                    title,
                                    contentText,
                                    linkText
                                )
                                return binding!!.root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // The window spans the full width and wraps the content's height.
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // Clearing the window's background drawable leaves only the layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogWrapper.d("MitaZaUpgradeDialog", "onViewCreated")

        dialog?.run {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        binding!!.agreeButton.setOnClickListener {
            agreeListener?.onClick(it)
            dismiss()
        }

        binding!!.exitButton.setOnClickListener {
            refuseListener?.onClick(it)
            dismiss()
        }

        // Any type other than PrivacyTypeFirst gets the second title and body pair.
        if (privacyType == PrivacyType.PrivacyTypeFirst) {
            binding!!.title.text = getString(R.string.EULA_Title)
            binding!!.contentText.text = getString(R.string.EULA_Body)
        } else {
            binding!!.title.text = getString(R.string.vibrate_realmein70t_short)
            binding!!.contentText.text = getString(R.string.vibrate_realmein70t)
        }

        val linkContent = SpannableString(getString(R.string.EULA_And))
        // The four offsets give two start-inclusive, end-exclusive ranges in linkContent, one for
        // the terms link and one for the privacy link.
        var termsFirst = 0
        var termsLast = 0
        var privacyFirst = 0
        var privacyLast = 0

        // Locate the terms and privacy parts of the text that become links
        if (linkContent.contains('&')) {
            // With an ampersand, the terms range runs from six characters before the first '&' to
            // twelve after it; for a '&' at index 30 that is 24 to 42. The privacy range covers
            // exactly the 14 characters of "Privacy Policy".
            termsFirst = linkContent.indexOf('&') - 6
            termsLast = linkContent.indexOf('&') + 12
            privacyFirst = (linkContent.indexOf("Privacy Policy"))
            privacyLast = privacyFirst + 14
        } else {
            // Otherwise each range starts one character before where the localized word is found
            // and is always six characters long, whatever the word's length; terms found at index
            // 10 gives 9 to 15.
            termsFirst = linkContent.indexOf(getString(R.string.terms), 0) - 1
            termsLast = termsFirst + 6
            privacyFirst = linkContent.indexOf(getString(R.string.privacy), 0) - 1
            privacyLast = privacyFirst + 6
        }

        // LinkSpanUtil.colorLinkRange is applied to both ranges before the click spans are added.
        LinkSpanUtil.colorLinkRange(linkContent, termsFirst, termsLast)
        LinkSpanUtil.colorLinkRange(linkContent, privacyFirst, privacyLast)

        // Inclusive-inclusive spans also grow over text that is later inserted at either edge of a
        // range.
        linkContent.setSpan(TermsSpan(this), termsFirst, termsLast, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        linkContent.setSpan(PrivacySpan(this), privacyFirst, privacyLast, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding!!.linkText.text = linkContent
        // LinkMovementMethod forwards taps on the text to clickable spans inside it; without it
        // the spans would not respond to touches.
        binding!!.linkText.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
