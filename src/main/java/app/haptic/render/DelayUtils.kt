package app.haptic.render

/**
 * Suspends the calling coroutine for a number of milliseconds without blocking its thread.
 */
object DelayUtils {
    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
}
