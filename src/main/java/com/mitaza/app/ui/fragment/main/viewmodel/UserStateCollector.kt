/*
 * Reacts to user state changes for a ResourceLoadViewModel: TOURIST stops queued downloads and
 * empties its page, waiting queue and throttle data, while any other state lets queued downloads
 * run again.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import app.log.LogWrapper
import com.mitaza.app.utils.UserState
import kotlinx.coroutines.flow.FlowCollector

internal class UserStateCollector(private val model: ResourceLoadViewModel) : FlowCollector<UserState> {
    override suspend fun emit(value: UserState) {
        if (value == UserState.TOURIST) {
            LogWrapper.debug(model.TAG, "subscribe: User sign out, cancel and clear all tasks.")
            model.isTaskQueueCancelled = true
            model.resourceRepository.setAutoDownload(false)
            model.resourceData.clear()
            model.localMediaResource.clear()
            model.resourceQueue.clear()
            model.lastUpdateTime.clear()
        } else {
            LogWrapper.debug(model.TAG, "subscribe: User sign in, mark task queue un-cancelled.")
            // Sign-in only resets the flag; the cleared lists stay empty until load runs again.
            model.isTaskQueueCancelled = false
        }
    }
}
