package app.network

/**
 * The one setting that points both clients at another server: the system property
 * "mitaza.server" (e.g. http://127.0.0.1:8080/, the replacement back end on this machine).
 * Unset, the code's own hosts are used.
 */
object ServerSetting {
    fun baseUrl(default: String): String = System.getProperty("mitaza.server") ?: default
}
