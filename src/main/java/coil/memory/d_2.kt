package coil.memory

import android.text.Spannable
import android.text.style.ForegroundColorSpan

/**
 * Text helpers the agreement screens call by this short name.
 */
object d_2 {
    /** The link colour of the agreement texts (the app's accent). */
    private const val LINK_COLOR = 0xFF3D7BFA.toInt()

    /** Colours the range of a link in text, whose span itself keeps the text colour. */
    fun j(text: Spannable, start: Int, end: Int) {
        text.setSpan(ForegroundColorSpan(LINK_COLOR), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }
}
