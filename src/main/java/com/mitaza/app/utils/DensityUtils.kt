/*
 * Converts dp values to pixels using the display metrics of the application's localized context,
 * which are read once on first use and then reused.
 */
package com.mitaza.app.utils

import android.util.DisplayMetrics
import android.util.TypedValue
import com.mitaza.app.MitaZaApplication

object DensityUtils {
    private val displayMetrics: DisplayMetrics by lazy {
        MitaZaApplication.getInstance().createLocalizedContext().resources.displayMetrics
    }
    fun dpToPx(dp : Float):Float{
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            displayMetrics)
    }
}
