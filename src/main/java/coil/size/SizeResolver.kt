package coil.size

import androidx.annotation.MainThread

/**
 * A class that can compute the size of an image once it's layed out.
 */
interface SizeResolver {

    /**
     * Return the size of the image.
     */
    @MainThread
    suspend fun size(): Size
}
