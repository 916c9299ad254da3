/*
 * Constructing an instance registers a FlowLifecycleObserver on the owner, which collects the flow
 * into the collector from startEvent until endEvent and keeps the running job here.
 */
package com.mitaza.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

class FlowObserver<T>(
    lifecycleOwner: LifecycleOwner,
    internal val flow: Flow<T>,
    internal val startEvent: Lifecycle.Event,
    internal val endEvent: Lifecycle.Event,
    internal val collector: suspend (T) -> Unit
) {
    internal var job: Job? = null

    init {
        // 在实例化时，将它作为 lifecycleOwner 的观察者添加
        lifecycleOwner.lifecycle.addObserver(FlowLifecycleObserver(this))
    }
}
