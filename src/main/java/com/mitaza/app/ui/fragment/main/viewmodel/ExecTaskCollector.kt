/*
 * Routes each resource-loading state emitted by a flow to the matching callback on the view model,
 * so the model can track a task's progress, located path, completion, failure and cancellation.
 * States other than the five handled ones are ignored.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import app.log.LogWrapper
import app.resource.ResourceState
import com.mitaza.app.entity.ZippedEffectResource
import kotlinx.coroutines.flow.FlowCollector

internal class ExecTaskCollector(private val model: ResourceLoadViewModel) :
    FlowCollector<ResourceState<ZippedEffectResource>> {
    /**
     * Flow collection calls this sequentially, so each model callback returns before the next
     * state is handled.
     */
    override suspend fun emit(value: ResourceState<ZippedEffectResource>) {
        when (value) {
            is ResourceState.Ready -> {
                model.onTaskCompleted()
            }
            is ResourceState.Failed -> {
                model.onTaskFailure(value.exception, value.payload)
            }
            is ResourceState.Missing -> {
                LogWrapper.debug(
                    model.TAG,
                    "Task.Cancel: ${model.resourceQueue.size}"
                )
                model.onTaskCancelled()
            }
            is ResourceState.Located -> {
                model.onTaskSuccess(
                    value.payload,
                    value.path
                )
            }
            is ResourceState.Sized -> {
                model.onTaskProgressUpdate(
                    value.size,
                    value.payload
                )
            }
            else -> {}
        }
    }
}
