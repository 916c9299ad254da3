package app.network

import android.content.Context
import android.net.ConnectivityManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether a network is up: read from the active network when created, then kept current by a
 * NetworkStateCallback registered for the default network.
 */
class ConnectionState(context: Context) {
    var connected: AtomicBoolean
    val isConnected: AtomicBoolean get() = connected

    init {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        connected = AtomicBoolean(manager?.activeNetwork != null)
        manager?.registerDefaultNetworkCallback(NetworkStateCallback(this))
    }
}
