/*
 * On Android 10 and later, where systemGestureInsets exists, passes the left system gesture inset
 * to both intensity rulers and returns the insets unchanged.
 */
package com.mitaza.app.ui.fragment.pattern

import android.os.Build
import android.view.View
import android.view.WindowInsets

class WindowInsetsListener(private val fragment: DoublePatternFragment) :
    View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        //10以上有效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val gesturesInsets = insets.systemGestureInsets
            fragment.mainBinding!!.intensityRulerFirst.setSystemGestureLeft(gesturesInsets.left)
            fragment.mainBinding!!.intensityRulerSecond.setSystemGestureLeft(gesturesInsets.left)
        }
        return insets
    }
}
