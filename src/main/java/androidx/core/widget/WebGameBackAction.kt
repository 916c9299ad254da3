package androidx.core.widget

import com.mitaza.app.ui.fragment.web.WebGameFragment

/**
 * Runnable a web game posts when its page asks to leave (case 4, "onTextureBack"): the game's
 * screen is closed.
 */
class WebGameBackAction(private val target: Any, private val case: Int) : Runnable {
    override fun run() {
        when (case) {
            4 -> {
                val fragment = target as WebGameFragment
                if (fragment.isAdded) fragment.popBackStackOrDefault()
            }
        }
    }
}
