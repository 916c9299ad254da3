/*
 * Updates the topic character counter and rechecks whether submit can be enabled after each edit
 * to the topic field.
 */
package com.mitaza.app.ui.fragment.feedback

import android.text.Editable
import android.text.TextWatcher

class TopicLengthWatcher(private val fragment: FeedbackFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // A null text shows "0/40", and the limit is only displayed, never enforced here.
        fragment.binding.textTopicCount.hint = "${s?.length ?: 0}/40"
        FeedbackFragment.updateSubmitState(fragment)
    }
}
