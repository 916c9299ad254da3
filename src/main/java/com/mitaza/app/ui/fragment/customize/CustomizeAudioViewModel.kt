/*
 * A customize view model that reports only the audio download type through resourceFileType; the
 * four repositories go unchanged to CustomizeViewModel, which supplies all other behaviour.
 */
package com.mitaza.app.ui.fragment.customize

import com.mitaza.app.entity.DownloadZipType
import app.remote.api.AppApiService
import app.remote.api.LocalEffectApi
import app.remote.api.UserApi
import app.remote.api.ZippedEffectApi

class CustomizeAudioViewModel(
    apiRepository: AppApiService,
    localRepository: UserApi,
    resourceRepository: ZippedEffectApi,
    assetsRepository: LocalEffectApi
) : CustomizeViewModel(apiRepository, localRepository, resourceRepository, assetsRepository) {
    override val resourceFileType: Array<DownloadZipType>
        get() = arrayOf(DownloadZipType.FileTypeDownloadAudio)

}
