package coil.size

import android.view.View
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A [SizeResolver] that computes the size from the constraints of a [View].
 *
 * @param view: The view to compute the size for.
 * @param subtractPadding If true, measure the view without padding.
 *  If false, measure the entire view's bounds.
 */
class RealViewSizeResolver<T : View>(
    override val view: T,
    override val subtractPadding: Boolean
) : ViewSizeResolver<T> {

    override suspend fun size(): Size {
        // Fast path.
        ViewSizeResolver.a_2.b(this)?.let { return it }

        // Otherwise suspend until a pre-draw pass yields positive dimensions.
        return suspendCancellableCoroutine { continuation ->
            // Wait for the next pre-draw...
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener = f_2(
                view = this,
                viewTreeObserver = viewTreeObserver,
                continuation = continuation
            )
            // Added before the cancellation hook, which runs at once if already cancelled, so
            // removal still finds it.
            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            continuation.invokeOnCancellation {
                // Removing from a dead observer throws, so the view's current observer is used
                // instead.
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                } else {
                    view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
            (other is RealViewSizeResolver<*> &&
                view == other.view &&
                subtractPadding == other.subtractPadding)
    }

    override fun hashCode(): Int {
        var result = view.hashCode()
        // Combines the same fields that equals compares.
        result = 31 * result + subtractPadding.hashCode()
        return result
    }

    override fun toString(): String {
        return "RealViewSizeResolver(view=$view, subtractPadding=$subtractPadding)"
    }
}
