/*
 * Supplies a coroutine dispatcher, IO by default; io and getDispatcher() both delegate to the
 * overridable dispatcher().
 */
package com.mitaza.app.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

open class DispatcherProvider {
    open fun dispatcher(): CoroutineDispatcher = Dispatchers.IO
    val io: CoroutineDispatcher get() = dispatcher()
    fun getDispatcher(): CoroutineDispatcher = dispatcher()
}
