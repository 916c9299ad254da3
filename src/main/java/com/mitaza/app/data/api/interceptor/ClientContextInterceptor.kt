package com.mitaza.app.data.api.interceptor

import api.ClientContext
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the app's language as Accept-Language with each request.
 */
class ClientContextInterceptor(private val clientContext: ClientContext) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept-Language", clientContext.language).build())
}
