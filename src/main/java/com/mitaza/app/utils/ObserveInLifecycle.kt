package com.mitaza.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Collects the flow while owner is started, like FlowObserver(owner, flow, ON_START, ON_STOP):
 * collection stops at ON_STOP and starts again at the next ON_START.
 */
fun <T> Flow<T>.observeInLifecycle(owner: LifecycleOwner): Job = owner.lifecycleScope.launch {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collect()
    }
}
