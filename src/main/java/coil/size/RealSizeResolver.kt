package coil.size

/**
 * A [SizeResolver] that returns the given [Size].
 *
 * @param size: The size.
 */
class RealSizeResolver(private val size: Size) : SizeResolver {

    /**
     * Returns the stored size unchanged; equality and hash follow that size.
     */
    override suspend fun size() = size

    override fun equals(other: Any?): Boolean {
        return this === other ||
            (other is RealSizeResolver &&
                size == other.size)
    }

    override fun hashCode(): Int = size.hashCode()

    override fun toString(): String = "RealSizeResolver(size=$size)"
}
