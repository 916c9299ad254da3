/*
 * Runs the one task carried by a build result, suspending until the model's execution of it
 * returns.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import com.mitaza.app.entity.type.TaskFlowStatus

internal suspend fun executeDownloadSingleBlock(
    model: ResourceLoadViewModel, result: TaskFlowStatus.BuildTask
) {
    val downloadTask = result.task
    model.execTask(downloadTask)
}
