/*
 * Configures an OkHttpClient.Builder with a TLSv1.2 socket factory built around TrustAllManager,
 * with TrustAllHostnameVerifier and with no proxy. It must be called on the builder before
 * build().
 */
package com.mitaza.app

import java.net.Proxy
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import app.network.TrustAllHostnameVerifier
import app.network.TrustAllManager
import okhttp3.OkHttpClient

// 在构建 OkHttpClient 时调用，允许连接到使用自签名证书的服务器
fun OkHttpClient.Builder.installInsecureSsl() {
    val trustManager: X509TrustManager = TrustAllManager()

    val sslContext = SSLContext.getInstance("TLSv1.2")
    sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
    val insecureSocketFactory = sslContext.socketFactory

    // OkHttp takes the manager alongside the factory, and it must be the same one the context was
    // initialised with.
    sslSocketFactory(insecureSocketFactory, trustManager)

    // Explicitly disable the proxy to force direct connections to the server.
    proxy(Proxy.NO_PROXY)

    hostnameVerifier(TrustAllHostnameVerifier())
}
