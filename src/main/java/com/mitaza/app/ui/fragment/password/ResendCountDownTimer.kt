/*
 * Counts down the resend delay on the fragment's resendText, 60 s in total with a tick each
 * second.
 */
package com.mitaza.app.ui.fragment.password

import android.os.CountDownTimer
import com.mitaza.app.R

class ResendCountDownTimer(private val fragment: ForgotPasswordFragment) : CountDownTimer(60000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        val resendTextView = fragment.binding!!.resendText
        resendTextView.setTextColor(resendTextView.resources.getColor(R.color.text_gray, null))
        // Shows whole seconds left by integer division, e.g. 59500 ms gives 59, while keeping the
        // link grey and disabled.
        resendTextView.text = String.format(fragment.getString(R.string.verify_resend_time), (millisUntilFinished / 1000).toInt())
        resendTextView.isEnabled = false
    }

    /**
     * At zero the link is re-enabled in the accent color.
     */
    override fun onFinish() {
        val resendTextView = fragment.binding!!.resendText
        resendTextView.text = fragment.getString(R.string.verify_email_resend_none_count_down)
        resendTextView.setTextColor(resendTextView.resources.getColor(R.color.colorAccent, null))
        resendTextView.isEnabled = true
    }
}
