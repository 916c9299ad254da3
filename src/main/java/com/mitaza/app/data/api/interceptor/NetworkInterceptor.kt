/*
 * Stops a request before it reaches the network when the connection state reports no connection.
 * It throws NetworkUnavailable with code -500 and a localized message; otherwise it passes the
 * request on unchanged.
 */
package com.mitaza.app.data.api.interceptor

import app.network.ConnectionState
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.domain.model.NetworkUnavailable
import okhttp3.Interceptor
import okhttp3.Response

class NetworkInterceptor(val connectionManager : ConnectionState): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!connectionManager.isConnected.get()) {
            //抛出异常
            throw  NetworkUnavailable(-500, AppUtils.getString2(R.string.error_request_network) )
        }
        return chain.proceed(chain.request())
    }
}
