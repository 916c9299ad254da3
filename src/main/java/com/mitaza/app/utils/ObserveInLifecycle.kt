package com.mitaza.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow

/**
 * Collects this flow while [owner] is started: collection starts on ON_START and is cancelled on
 * ON_STOP, the same as a FlowObserver with those two events and an empty collector.
 */
fun <T> Flow<T>.observeInLifecycle(owner: LifecycleOwner): FlowObserver<T> =
    FlowObserver(owner, this, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}
