/*
 * Base view model for a haptic pattern editor that keeps the editing flags, the audio path and the
 * maximum pattern duration derived from it. Subclasses supply load and save. setAudioPath works
 * out maxHeDuration in a coroutine and pushes it to a replaying flow that screens read as
 * LiveData. The generate and delete helpers set isDirty so callers can tell there are unsaved
 * edits.
 */
package com.mitaza.app.ui.fragment.pattern.viewmodel

import android.media.MediaMetadataRetriever
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.ui.fragment.main.CreatorHelper
import com.mitaza.app.utils.mgr.PreferencesUtil
import app.haptic.render.HapticPatternUtil
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.remote.api.HeApi as HeRepository
import app.remote.api.UserApi

abstract class BasePatternViewModel(
    private val heRepository: HeRepository,
    private val localRepository: UserApi,
) : CoreViewModel() {

    //是否有修改
    var isDirty = false

    //是否为新建
    var isNewlyCreated = false
    var isShowLimitHint = true

    /**
     * Starts false and changes only through getIsFirstGuide, so the guide never shows for a
     * pattern that was not newly created.
     */
    private val _guideState = CreatorHelper.createStateFlow(false)

    var playState = false
    var mute = false

    abstract fun load(name: String, position: Int)
    var patternName = ""

    abstract fun save()

    var audioPath: String? = null


    /**
     * 错误事件通道
     */
    val errorChannel: Channel<String> by lazy { Channel<String>() }
    /**
     * Reading the lazy channel here initialises it at construction. receiveAsFlow hands each error
     * message to one collector only once.
     */
    val errorEventFlow: LiveData<String> = errorChannel.receiveAsFlow().asLiveData()

    private val _maxDuration = MutableSharedFlow<Int>(replay = 1)

    /**
     * Each access builds a new LiveData, but replay = 1 means every new one still gets the latest
     * duration.
     */
    val maxDuration get() = _maxDuration.asLiveData()

    /**
     * 当前最大波形时长
     */
    var maxHeDuration: Int = 30000

    /**
     * True only when audioPath is neither null nor empty.
     */
    val isHasAudio get() = audioPath.isNullOrEmpty().not()

    //region eventFlow
    sealed class PatternEvent {
        object RefreshEvent : PatternEvent()
        object ClearEvent : PatternEvent()
    }

    /**
     * With replay = 1, an observer that attaches late gets the last RefreshEvent or ClearEvent
     * again.
     */
    val _eventFlow = MutableSharedFlow<PatternEvent>(replay = 1)
    val eventFlow get() = _eventFlow.asLiveData()
    //endregion

    var patternViewPos = IntArray(2)

    //region 滚动模式处理
    var scrollMode = 0
    var selectPosition: Int = 0
    var ratio: ArrayList<Float> = ArrayList()

    /**
     * These are the values that scrollMode holds.
     */
    var SCROLL_NONE = 0
    var SCROLL_EVENT = 1
    var SCROLL_CHANGE_INTENSITY = 2
    var SCROLL_CHANGE_DURATION = 3


    /**
     * Suspends until the preference flow gives its first value.
     */
    suspend fun getAudioLimitState() {
        isShowLimitHint = PreferencesUtil.isShowAudioLimit().first()
    }

    fun saveAudioLimitState() {
        viewModelScope.launch {
            PreferencesUtil.setShowAudioLimit()
            // Set only after the preference write finishes inside the coroutine.
            isShowLimitHint = false
        }
    }

    /**
     * 取出是否是首次加载的创建状态,并更新引导状态
     */
    fun getIsFirstGuide() {
        if (isNewlyCreated) viewModelScope.launch {
            _guideState.emit(localRepository.isLoggedIn())
        }
    }

    fun getGuideState() = _guideState.asLiveData()


    fun updateGuideSaveState() {
        viewModelScope.launch {
            localRepository.clearPreferences()
        }
    }

    /**
     * 设置音频路径并更新最大波形时长。
     * 未传入时长时从音频文件中读取,读取失败时为 -1。
     */
    fun setAudioPath(path: String?, duration: Int? = null) {
        viewModelScope.launch {
            if (!path.isNullOrEmpty()) {
                audioPath = path
                // A duration passed in is used as is. Otherwise the metadata value in milliseconds
                // is parsed, so "12345" gives 12345, and a missing key gives -1. The retriever is
                // released on every path.
                val intValue = duration ?: run {
                    val currentPath = audioPath
                    val retriever = MediaMetadataRetriever()
                    try {
                        if (currentPath != null) {
                            retriever.setDataSource(currentPath)
                        }
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: -1
                    } catch (e: Exception) {
                        -1
                    } finally {
                        retriever.release()
                    }
                }
                maxHeDuration = intValue
            } else {
                audioPath = null
                // A null or empty path falls back to the 30000 default, the same as the field's
                // starting value.
                maxHeDuration = 30000
            }
            // Both branches emit here. The last value is replayed, so a screen that starts
            // collecting after a load finished still gets it.
            _maxDuration.emit(maxHeDuration)
        }
    }

    fun buildEmptyHeObject() = HeObject.generateEmptyHeObject()

    fun editDeleteAudio() {
        // The audio is cleared later in a coroutine, but isDirty is set right away.
        setAudioPath(null)
        isDirty = true
    }

    /**
     * 提供了添加新事件的方法
     * 1.新建连续性波形
     * 2.新建瞬时性波形
     */
    fun generateContinuous(): HeObject.HeEvent {
        isDirty = true
        return HeObject.generateContinuous()
    }

    fun generateTransient(): HeObject.HeEvent {
        isDirty = true
        return HeObject.generateTransient()
    }


    /**
     * Stops any haptic playback still running and closes the error channel, so nothing stays
     * active after the screen is gone.
     */
    override fun onCleared() {
        super.onCleared()
        /**
         * 停止当前正在播放的触感效果
         */
        MitaZaUtils.getInstance().stop()
        /**
         * 通过取消errorChannel来释放持有的资源
         */
        errorChannel.cancel()

    }

    /**
     * 此函数用于移除指定时间点之后的所有波形效果
     *
     * @param pattern 波形效果列表
     * @param mediaDuration 指定删除时间
     */
    fun removeEvent(
        pattern: ArrayList<HeObject.HeEvent>,
        mediaDuration: Int,
    ) {
        val removedEvents = ArrayList<HeObject.HeEvent>()
        val index = HapticPatternUtil.findIndexAtTime(pattern, mediaDuration)
        // The list is left unchanged when no index is found.
        if (index == -1) return

        // 删除指定时间之后的所有波形效果
        pattern.forEachIndexed { k, event ->
            when {
                // Every event from the found index to the end is collected. For example, with five
                // events and index 3, events 3 and 4 are collected and removed.
                k >= index -> {
                    removedEvents.add(event)
                }
            }
        }
        // Removing after the loop avoids changing the list while it is being iterated.
        pattern.removeAll(removedEvents.toSet())

    }


}
