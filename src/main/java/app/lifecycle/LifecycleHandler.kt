package app.lifecycle

/**
 * Something that can be switched on and shut down with the app.
 */
interface LifecycleHandler {
    fun isEnabled(): Boolean
    fun shutdown()
}
