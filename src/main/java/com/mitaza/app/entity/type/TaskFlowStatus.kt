package com.mitaza.app.entity.type

import com.mitaza.app.domain.model.TaskFlow

/**
 * @desï¼šProgressive task edits the status
 */
sealed class TaskFlowStatus {
    object Skip : TaskFlowStatus()//Skip: skip

    object FullQueue : TaskFlowStatus()//FullQueue: list of complete

    /**
     * Only BuildTask carries a TaskFlow; Skip and FullQueue hold no task.
     */
    data class BuildTask(val task: TaskFlow) : TaskFlowStatus()//BuildTask: creates a task
}
