/*
 * Passes the left system gesture inset to the intensity ruler and returns the insets as received.
 */
package com.mitaza.app.ui.fragment.pattern

import android.os.Build
import android.view.View
import android.view.WindowInsets

class PatternWindowInsetsListener(val fragment: PatternFragment) :
    View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        // systemGestureInsets exists only from API 29 (Q); on older versions the ruler is left
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val systemGesture = insets.systemGestureInsets
            fragment.mainBinding!!.intensityRuler.setSystemGestureLeft(systemGesture.left)
        }
        return insets
    }
}
