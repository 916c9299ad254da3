/*
 * Status is idle, done, or a failure carrying a code and optional cause.
 */
package app.resource

/**
 * Basic status holder.
 */
sealed class Status {
    object Idle : Status()
    object Done : Status()
    data class Failure(val errCode: Int, val throwable: Throwable?) : Status()
}
