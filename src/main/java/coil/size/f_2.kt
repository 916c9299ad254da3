/*
 * Pre-draw listener that waits for the view to get a positive size, then detaches itself and
 * resumes the waiting continuation one time.
 */
package coil.size

import android.view.View
import android.view.ViewTreeObserver
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class f_2<T : View>(
    private val view: ViewSizeResolver<T>,
    private val viewTreeObserver: ViewTreeObserver,
    private val continuation: CancellableContinuation<Size>
) : ViewTreeObserver.OnPreDrawListener {

    private var resumed = false

    override fun onPreDraw(): Boolean {
        // Null means the size is unresolved; returning true lets the frame draw anyway.
        val size = ViewSizeResolver.a_2.b(view) ?: return true

        // A dead observer throws, so removal uses the view's current observer instead.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(this)
        } else {
            view.view.viewTreeObserver.removeOnPreDrawListener(this)
        }

        if (!resumed) {
            resumed = true
            continuation.resume(size)
        }

        return true
    }
}
