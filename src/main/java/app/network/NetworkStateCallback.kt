/*
 * Keeps a ConnectionState's connected flag in step with the system's network callbacks, so the
 * last callback to arrive decides the value.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Monitors network connectivity changes and updates the connection state.
 */
class NetworkStateCallback(private val target: ConnectionState) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // A new AtomicBoolean replaces the field, so readers must re-read target.connected rather
        // than keep an older reference.
        target.connected = AtomicBoolean(true)
    }

    override fun onLost(network: Network) {
        target.connected = AtomicBoolean(false)
    }
}
