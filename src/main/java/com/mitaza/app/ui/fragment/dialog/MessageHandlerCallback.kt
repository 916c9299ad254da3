package com.mitaza.app.ui.fragment.dialog

import android.os.Handler
import android.os.Message
import androidx.fragment.app.Fragment
import com.mitaza.app.R
import com.mitaza.app.ui.fragment.time.TimeFragment

/**
 * Mode 0 needs the owner to be a MitaZaUpgradeDialog; any other mode needs a TimeFragment, or the
 * cast throws.
 */
class MessageHandlerCallback(private val owner: Fragment, private val mode: Int) :
    Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when (mode) {
            0 -> {
                val fragment = owner as MitaZaUpgradeDialog
                fragment.binding?.apply {
                    // 100 means the download has finished
                    if (msg.what == 100) {
                        tvProgress.isEnabled = true
                        tvProgress.text = fragment.getString(R.string.mitaza_about_check_completed)
                    } else {
                        tvProgress.isEnabled = false
                        // Any code other than 100 is shown as a percentage, so 42 reads "42%".
                        tvProgress.text =
                            String.format(fragment.getString(R.string.downloading_update), "${msg.what}%")
                    }
                }
            }

            else -> {
                val fragment = owner as TimeFragment
                // Repeats the step every 70 ms until the message is removed
                when (msg.what) {
                    1 -> {
                        fragment.listener.increase(fragment.type)
                        fragment.handler.sendEmptyMessageDelayed(1, 70)
                    }

                    2 -> {
                        fragment.listener.decrease(fragment.type)
                        fragment.handler.sendEmptyMessageDelayed(2, 70)
                    }
                }
            }
        }
        // Every message counts as handled.
        return true
    }
}
