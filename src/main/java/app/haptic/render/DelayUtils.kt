package app.haptic.render

import kotlinx.coroutines.delay as coroutineDelay

/**
 * Suspends the calling coroutine for timeMillis without blocking its thread.
 */
object DelayUtils {
    suspend fun delay(timeMillis: Long) = coroutineDelay(timeMillis)
}
