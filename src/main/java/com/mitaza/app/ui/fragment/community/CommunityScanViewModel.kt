/*
 * Loads a community effect by id, publishes each change to its state on a replaying flow,
 * downloads the effect's zip and, once the download finishes, collects the extracted audio files
 * into a list sorted by title. requestEffectDetailsById stores the id and then either reuses the
 * cached first entry or fetches the effect from the API. handleSuccessRequest starts a download
 * task and collects its states, sending each one to onTaskSuccess, onTaskProgressUpdate or
 * onTaskFailure. Each of these replaces the matching entry in data and re-emits it. Request
 * failures become messages on errorMsg.
 */
package com.mitaza.app.ui.fragment.community

import android.util.ArrayMap
import androidx.lifecycle.viewModelScope
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.domain.model.NetworkUnavailable
import com.mitaza.app.entity.CommunityEffect
import com.mitaza.app.entity.DownloadZipType
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.entity.type.TaskFlowStatus
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.log.Logger
import app.remote.api.AppApiService
import app.remote.api.UserApi
import app.remote.api.ZippedEffectApi
import app.resource.ResourceState
import app.resource.Result2

class CommunityScanViewModel(
    private val localRepository: UserApi,
    private val apiRepository: AppApiService,
    private val resourceRepository: ZippedEffectApi
) : CoreViewModel() {

    companion object {
        /** Two effects are the same when they carry the same id (see the id lookups below). */
        fun isSameEffect(first: CommunityEffect, second: CommunityEffect): Boolean = first.id == second.id
    }


    /**
     * Cleared and refilled on each successful download; resources() returns this same list
     * instance.
     */
    private val resources = arrayListOf<LocalMediaResource>()
    //社区效果
    private val data = arrayListOf<CommunityEffect>()
    //社区效果id
    private var id = ""

    val isAudio: Boolean
        get() = true

    private val _data: MutableSharedFlow<CommunityEffect> by lazy {
        // replay = 1 lets a collector that subscribes late still receive the latest effect state.
        MutableSharedFlow(replay = 1)
    }
    val dataFlow: Flow<CommunityEffect>
        get() = _data.asSharedFlow()
    var isFirstPlayTrack = true



    /**
     * Time of the last emitted progress update for each effect id, used for throttling; the entry
     * is removed on success.
     */
    private val lastUpdateTime = ArrayMap<String, Long>()

    /**
     * Only the exact string "视频" selects the video type; any other value, including the "音频"
     * passed below, selects audio.
     */
    private fun getFileSuffix(type: String): DownloadZipType = if (type == "视频") {
        DownloadZipType.FileTypeCommunityVideo
    } else {
        DownloadZipType.FileTypeCommunityAudio
    }

    private suspend fun handleSuccessRequest(it: CommunityEffect) {
        // Overwriting with the requested id lets the later id lookups find this entry even if the
        // API returned another id.
        it.id = id
        // 1: downloading
        it.downloadState = 1
        data.add(it)
        _data.emit(it)
        val token = localRepository.getUserPreferences().token
        val userId = localRepository.getUserPreferences().id
        //清理下载缓存
        resourceRepository.clearDownloadCache()
        // A result other than BuildTask leaves the effect in data in the downloading state with no
        // further updates.
        val result = resourceRepository.createDownloadTask(userId,"",token,it,"CommunityScanViewModel")
        when (result) {
            is TaskFlowStatus.BuildTask -> {
                // collect suspends until the task flow ends, so the calling coroutine stays busy
                // for the whole download.
                resourceRepository.observeTaskFlow(result.task,"CommunityScanViewModel").collect { state ->
                    when (state) {
                        is ResourceState.Located -> {
                            onTaskSuccess(state.payload as CommunityEffect, state.path)
                        }

                        is ResourceState.Sized -> {
                            onTaskProgressUpdate(state.size, state.payload as CommunityEffect)
                        }

                        is ResourceState.Failed -> {
                            onTaskFailure(state.payload as CommunityEffect)
                        }
                        is ResourceState.Ready -> {}
                        is ResourceState.Missing -> {}
                    }
                }

            }
            else -> {}
        }


    }


    private suspend fun onTaskFailure(it: CommunityEffect) {
        // Events for an effect that is not in data are ignored; remove-then-add moves the updated
        // entry to the end.
        val index = data.indexOfFirst { item -> item.id == it.id }
        if (index < 0 || index >= data.size) return
        // 2: failed
        it.downloadState = 2
        data.removeAt(index)
        data.add(it)
        _data.emit(it)
    }

    private suspend fun onTaskProgressUpdate(
        downloaded: Long,
        it: CommunityEffect
    ) {
        val current = System.currentTimeMillis()
        val last = lastUpdateTime[it.id] ?: 0L
        // The first update always passes because the default is 0. Example: emitted at 1000 ms,
        // then 2000 is dropped (1000 < 1500) and 2600 is emitted.
        if (current - last < 1500L) {
            return
        }
        lastUpdateTime[it.id] = current
        val index = data.indexOfFirst { item -> item.id == it.id }
        if (index < 0 || index >= data.size) return
        it.downloadState = 1
        it.downloadedSize = downloaded
        data.removeAt(index)
        data.add(it)
        _data.emit(it)
    }
    private suspend fun onTaskSuccess(it: CommunityEffect, path: String) {
        Logger.debug(TAG, "onTaskSuccess: $it")
        lastUpdateTime.remove(it.id)
        // No separator is inserted, so path "/d/" and itemText "x" give "/d/x.zip".
        val targetPath = StringBuilder(path)
            .append(it.itemText).append(".zip").toString()
        // The result only decides between -1 and 2; extraction below runs either way.
        val successValidation = resourceRepository.markDownloaded(targetPath,true)
        if (successValidation) {
            // -1: downloaded
            it.downloadState = -1
        } else {
            it.downloadState = 2
        }
        //提取压缩包内容
        val userId = localRepository.getUserPreferences().id
        val itemText = it.itemText
        // Only audio-type files are requested, whatever the effect's type.
        val zipVoer = coil.memory.FileUtil.valueOrThrow(resourceRepository.fetchZipFiles(userId,itemText,fileType = arrayOf(getFileSuffix("音频")))) as List<File>
        Logger.debug(TAG, "onTaskSuccess: ${zipVoer.size}")
        // Cleared before the check, so finding no files leaves an empty list.
        resources.clear()
        if (zipVoer.isNotEmpty()) {
            val results = zipVoer.mapNotNull { resourceRepository.loadLocalMedia(it) }
            resources.addAll(results.sortedWith(TitleComparator()))

        }
        // removeIf drops every entry with this id, while the failure and progress paths remove
        // only the first one.
        data.removeIf { item -> item.id == it.id }
        data.add(it)
        _data.emit(it)
    }
    private val _errorMsg: MutableSharedFlow<String> by lazy{
        // Without replay, a message emitted while nothing collects is lost.
        MutableSharedFlow()
    }

    /**
     * A NetworkUnavailable with a null message emits nothing; any other failure emits the generic
     * unknown-error text.
     */
    private suspend fun resultFailure(error: Result2.Failure) {
        if(error.throwable is NetworkUnavailable){
            val exception = error.throwable as NetworkUnavailable
            val message = exception.message
            if(message != null){
                sendErrorHint(message)
            }
            return
        }
        sendErrorHint(AppUtils.getString(R.string.unknown_error))
    }
    private suspend fun sendErrorHint(message: String) {
        _errorMsg.emit(message)
    }
    val errorMsg: Flow<String>
        get() = _errorMsg.asSharedFlow()
    private class TitleComparator<T> : Comparator<T> {
        override fun compare(p0: T, p1: T): Int {
            // The casts assume every element is a LocalMediaResource; compareValues puts a null
            // title before any non-null one.
            val title1 = (p0 as LocalMediaResource).title
            val title2 = (p1 as LocalMediaResource).title
            return compareValues(title1, title2)
        }
    }
    override fun onCleared() {
        super.onCleared()
        //取消之前下载任务
        resourceRepository.cancelDownload(id)
    }
    /**
     * 加载效果资源
     */
    fun requestEffectDetailsById(id: String) {
        this.id = id
        viewModelScope.launch {
            // A cached effect is re-emitted first; unless it failed (2) nothing more happens, and
            // a failed one with a non-blank itemText is downloaded again without calling the API.
            if (data.isNotEmpty()) {
                val cacheEffect = data[0]
                _data.emit(cacheEffect)
                if (cacheEffect.downloadState != 2) return@launch
                if (!cacheEffect.itemText.isBlank()) {
                    handleSuccessRequest(data[0])
                    return@launch
                }
            }
            when (val result = apiRepository.fetchCommunityEffect(id)) {
                is Result2.Success -> handleSuccessRequest(coil.memory.FileUtil.valueOrThrow(result) as CommunityEffect)
                is Result2.Failure -> {
                    // A placeholder with the requested id is added so that onTaskFailure finds it
                    // at index 0 and emits it as failed.
                    if (data.size <= 0) {
                        //没有缓存或缓存为空,设置默认值
                        data.add(CommunityEffect("", "", "").apply { this.id = id })
                    }

                    resultFailure(result)
                    onTaskFailure(data[0])
                }

                else -> {}
            }

        }
    }

    fun resources(): ArrayList<LocalMediaResource> = resources
}
