package coil.size

import android.view.View
import android.view.ViewGroup

/**
 * A [SizeResolver] that computes the size from the constraints of a [View].
 */
interface ViewSizeResolver<T : View> : SizeResolver {

    /** The view to computing the size for. **/
    val view: T

    /**
     * If true, [size] will subtract the view's padding from its size.
     *
     * @see View.getPaddingLeft
     * @see View.getPaddingTop
     * @see View.getPaddingRight
     * @see View.getPaddingBottom
     */
    val subtractPadding: Boolean

    object a_2 {

        /**
         * Returns null unless both dimensions are positive, so the caller keeps waiting for
         * layout.
         */
        fun <T : View> b(view: ViewSizeResolver<T>): PixelSize? {
            // Layout params size, or -1 when the view has no layout params.
            val paramWidth = view.view.layoutParams?.width ?: -1
            val paramHeight = view.view.layoutParams?.height ?: -1

            // Then fall back to the view's dimens.
            val viewWidth = view.view.width
            val viewHeight = view.view.height

            // Calculate the padding.
            var horizontalPadding = 0
            var verticalPadding = 0
            if (view.subtractPadding) {
                horizontalPadding = view.view.paddingLeft + view.view.paddingRight
                verticalPadding = view.view.paddingTop + view.view.paddingBottom
            }

            // Try to use the layout params width/height if they exist.
            val widthPx = a(view,paramWidth, viewWidth, horizontalPadding, true)
            // Height is not computed once width has failed.
            if (widthPx <= 0) return null
            val heightPx = a(view,paramHeight, viewHeight, verticalPadding, false)
            if (heightPx <= 0) return null

            return PixelSize(widthPx, heightPx)
        }

        /**
         * Order: layout param minus padding, then measured size minus padding, then the display
         * for wrap_content, else -1. E.g. param 200, padding 16 gives 184; MATCH_PARENT (-1) with
         * width 0 gives -1.
         */
        fun <T : View> a(
            view: ViewSizeResolver<T>,
            paramSize: Int,
            viewSize: Int,
            padding: Int,
            horizontal: Boolean
        ): Int {
            val maxBound = horizontal
            val newParamSize = paramSize - padding
            if (newParamSize > 0) return newParamSize

            val newViewSize = viewSize - padding
            if (newViewSize > 0) return newViewSize

            // For wrap_content, fall back to the display size.
            if (paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // This fallback ignores padding and picks display width or height by the
                // horizontal flag.
                return view.view.context.resources.displayMetrics.let { if (maxBound) it.widthPixels else it.heightPixels }
            }

            return -1
        }
    }
}
