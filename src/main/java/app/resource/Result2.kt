package app.resource

/**
 * Simple result wrapper.
 */
sealed class Result2<out T> {
    data class Success<T>(val value: T) : Result2<T>()
    /**
     * With out T, this Failure fits any Result2<T>.
     */
    data class Failure(val throwable: Throwable) : Result2<Nothing>()

    companion object {
        /**
         * Callers also build a failure as Result2.Error.
         */
        fun Error(throwable: Throwable): Result2<Nothing> = Failure(throwable)
    }
}
