/*
 * Resolves an image size to the full display size in pixels and ignores any view; two resolvers
 * with the same Context are equal.
 */
package coil.size

import android.content.Context

/**
 * A [SizeResolver] that uses the pixel size of the device's display.
 */
class DisplaySizeResolver(
    private val context: Context
) : SizeResolver {

    override suspend fun size(): Size {
        val metrics = context.resources.displayMetrics
        // Width and height come from the current metrics; for example, 1080 by 2400 gives
        // PixelSize(1080, 2400).
        return PixelSize(metrics.widthPixels, metrics.heightPixels)
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
            (other is DisplaySizeResolver &&
                context == other.context)
    }

    override fun hashCode(): Int = context.hashCode()

    override fun toString(): String = "DisplaySizeResolver(context=$context)"
}
