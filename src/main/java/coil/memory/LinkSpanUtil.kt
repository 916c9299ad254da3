package coil.memory

import android.text.Spannable
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.R

/**
 * Span helper the agreement texts call before setting each link span.
 */
object LinkSpanUtil {

    /** Colours start..end of text in the brand colour, marking the part that is a link. */
    fun colorLinkRange(text: Spannable, start: Int, end: Int) {
        val color = ContextCompat.getColor(MitaZaApplication.getInstance(), R.color.mitaza_brand_light)
        text.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }
}
