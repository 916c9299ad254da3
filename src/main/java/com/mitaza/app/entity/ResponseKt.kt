/*
 * Builds empty and error Response values and unwraps their results, turning a non-200 code into a
 * MitaZaException that carries the server's code and message.
 */
@file:JvmName("ResponseKt")

package com.mitaza.app.entity

import com.mitaza.app.domain.model.MitaZaException

fun <T> emptyResponse(): Response<T> = Response()

/**
 * Keeps the default code 0 and success false, so calling get on it always throws.
 */
fun errorResponse(e: Throwable): Response<Throwable> = Response(result = e)

/**
 * 用后端统一返回体接口返回的数据
 * @throws 当服务器返回非200code，或者isSuccess=false，或者result为null时，抛出异常
 */
fun <T> Response<T>.get(): T {
    if (code != 200 || !success) {
        throw MitaZaException(code, message)
    }
    result ?: throw MitaZaException(-1, "Response should not be null but server return null.")
    return result
}

/**
 * 用后端统一返回体接口返回的数据，若服务器返回null，则返回null
 * @throws 当服务器返回非200code时，抛出异常
 */
fun <T> Response<T>.getOrNull(): T? {
    if (code != 200) {
        throw MitaZaException(code, message)
    }
    return result
}
