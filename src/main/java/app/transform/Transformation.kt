package app.transform

import android.graphics.Bitmap
import app.pool.BitmapPool
import coil.size.Size

/**
 * cacheKey must change whenever a parameter that affects the output changes, so equal keys mean
 * equal results.
 */
interface Transformation {
    /**
     * Returns a key that identifies this transformation and its parameters.
     */
    fun cacheKey(): String

    /**
     * Transform [input] and return the resulting bitmap.
     *
     * @param pool [BitmapPool] to get the output bitmap from.
     * @param input the source [Bitmap].
     * @param size the target [Size].
     */
    fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap
}
