/*
 * Updates the content character counter and rechecks whether submit can be enabled after each edit
 * to the content field.
 */
package com.mitaza.app.ui.fragment.feedback

import android.text.Editable
import android.text.TextWatcher

class ContentLengthWatcher(private val fragment: FeedbackFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // The counter reads "0/400" when the text is null, and only the text length is shown, not
        // enforced.
        fragment.binding.textContentCount.hint = "${s?.length ?: 0}/400"
        FeedbackFragment.updateSubmitState(fragment)
    }
}
