/*
 * Bridges a FlowObserver to lifecycle events. The observer's start event launches collection of
 * its flow in the owner's lifecycle scope and stores the job on the observer, and its end event
 * cancels that job and clears it.
 */
package com.mitaza.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class FlowLifecycleObserver<T>(
    private val observer: FlowObserver<T>
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The when compares by equality against the observer's two events, so if startEvent equals
        // endEvent only the start branch runs.
        when (event) {
            observer.startEvent -> {
                // 收到开始事件时，启动协程收集 flow
                observer.job = source.lifecycleScope.launch {
                    observer.flow.collect {
                        observer.collector(it)
                    }
                }
            }
            observer.endEvent -> {
                // 收到结束事件时，取消协程
                observer.job?.cancel()
                observer.job = null
            }
            else -> {}
        }
    }

}
