/*
 * Calls next on the IME Go action and always returns false, so the action is not reported as
 * handled.
 */
package ui.extensions

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class EditorActionListener(val next : () -> Unit) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            next()
        }
        return false
    }
}
