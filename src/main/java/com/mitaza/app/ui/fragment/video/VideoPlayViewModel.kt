/*
 * Holds the video play screen's state: the media list, the selected index and playback flags.
 */
package com.mitaza.app.ui.fragment.video

import app.remote.api.UserApi
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.LocalMediaResource

class VideoPlayViewModel(private val localRepository: UserApi) : CoreViewModel() {

    val hapticEngineType get() = localRepository.getUserType()

    val resources = mutableListOf<LocalMediaResource>()

    var selectedIndex: Int = 0

    /**
     * Throws IndexOutOfBoundsException when resources is empty or selectedIndex is past its end.
     */
    val selectMediaRes get() = resources[selectedIndex]

    var failVideo: Boolean = false
    var notTrack: Boolean = false
    var isRefreshController: Boolean = true

}
