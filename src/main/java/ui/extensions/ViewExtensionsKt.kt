/*
 * Kotlin view extensions: one runs a callback on the keyboard Go action, and the other clips a
 * SurfaceView to a rounded rectangle.
 */
package ui.extensions

import android.graphics.Outline
import android.graphics.Rect
import android.view.SurfaceView
import android.view.View
import android.view.ViewOutlineProvider
import com.google.android.material.textfield.TextInputEditText

fun TextInputEditText.setEditorActionListener(next : () -> Unit) {
    this.setOnEditorActionListener(EditorActionListener(next))
}

fun SurfaceView.setRoundedOutline(radius : Float) {
    this.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val rect = Rect()
            // The size comes from the on-screen visible rect, so a partly hidden view gets a
            // smaller outline anchored at its top-left.
            view.getGlobalVisibleRect(rect)
            fun left(): Int = 0
            fun top(): Int = 0
            fun right(): Int = rect.right - rect.left - 0
            fun bottom(): Int = rect.bottom - rect.top - 0
            outline.setRoundRect(left(), top(), right(), bottom(), radius)
        }
    }
    this.clipToOutline = true
}
