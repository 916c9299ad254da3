/*
 * Launches one child coroutine per task in the receiver scope, so all tasks in the list run
 * concurrently rather than one after another.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import com.mitaza.app.domain.model.TaskFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.executeDownloadListBlock(
    taskList: ArrayList<TaskFlow>, model: ResourceLoadViewModel
) {
    taskList.forEach {
        async {
            model.execTask(it)
        }
    }
}
