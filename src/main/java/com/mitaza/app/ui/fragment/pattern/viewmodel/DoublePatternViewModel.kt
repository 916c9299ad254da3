/*
 * Holds a haptic pattern as two separately edited tracks and turns them back into one HeObject.
 * load fetches the object and splitHeObj sorts its events into heObjOne and heObjTwo by event
 * index. The editing methods then clear, copy, swap or trim those two lists. save and
 * getHeObjectJson call mergeFinalFlyObj to rebuild a single object. heObjOne and heObjTwo must be
 * assigned by load before any other member touches them.
 */
package com.mitaza.app.ui.fragment.pattern.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.HapticJsonCodec
import com.mitaza.app.utils.StoragePaths
import kotlinx.coroutines.launch
import app.remote.api.HeApi
import app.remote.api.LocalEffectApi
import app.remote.api.UserApi
import app.resource.Result2

/**
 * 双轨创作详情的 ViewModel
 * 两条轨道分别编辑，保存时合并为一个 HeObject
 */
class DoublePatternViewModel(
    private val heRepository: HeApi,
    private val localRepository: UserApi,
    private val assetsRepository: LocalEffectApi
) : BasePatternViewModel(heRepository, localRepository) {

    /**
     * Both tracks are lateinit and only assigned in load, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var heObjOne: HeObject // 第一轨道
    lateinit var heObjTwo: HeObject // 第二轨道
    var lastmod: Long = 0
    var srcAudioPath: String? = null
    /**
     * Chooses which track getSelectPattern, getSelectEvent, getSelectHeObj and removeSelectEvent
     * work on.
     */
    var isSelectionEventFromFirstTrack: Boolean = true

    private fun getSelectPattern(): ArrayList<HeObject.HeEvent>? {
        return if (isSelectionEventFromFirstTrack) heObjOne.pattern else heObjTwo.pattern
    }

    /**
     * Rebuilds one object from both tracks. An event loaded with index 0 sits in both tracks, so
     * it comes out as two events, one with index 1 and one with index 2.
     */
    private fun mergeFinalFlyObj(): HeObject {
        val finalObj = buildEmptyHeObject()
        finalObj.pattern?.clear()
        heObjOne.pattern?.forEach {
            // The index is written on the track's own event before copying, so the track lists are
            // changed too.
            it.event?.index = 1
            finalObj.pattern?.add(it.copy())
        }
        heObjTwo.pattern?.forEach {
            it.event?.index = 2
            finalObj.pattern?.add(it.copy())
        }
        finalObj.pattern?.sort()
        finalObj.audioPath = this.srcAudioPath
        return finalObj
    }

    /**
     * The tracks are split before RefreshEvent is emitted, so observers see them already filled.
     */
    private suspend fun opLoad(heObject: HeObject) {
        splitHeObj(heObject)
        lastmod = heObject.lastmod
        this.srcAudioPath = heObject.audioPath
        setAudioPath(heObject.audioPath)
        _eventFlow.emit(PatternEvent.RefreshEvent)
    }

    // index 0 属于两条轨道，1 属于第一轨道，2 属于第二轨道
    private fun splitHeObj(hp: HeObject) {
        // Clearing first stops a reload from duplicating events. Events with a null event or an
        // index other than 0, 1 or 2 are dropped.
        heObjOne.pattern?.clear()
        heObjTwo.pattern?.clear()
        hp.pattern?.forEach {
            when (it.event?.index) {
                0 -> {
                    heObjOne.pattern?.add(it.copy())
                    heObjTwo.pattern?.add(it.copy())
                }

                1 -> heObjOne.pattern?.add(it.copy())
                2 -> heObjTwo.pattern?.add(it.copy())
            }
        }
    }

    fun beforePrepareCheckHeObj(): Boolean {
        // A null pattern counts as empty, because null != false is true.
        val isEmpty = (heObjOne.pattern?.isEmpty() != false) && (heObjTwo.pattern?.isEmpty() != false)
        // Returns true, meaning there is nothing to play, only when both tracks are empty and
        // there is either no audio or mute is set.
        return if (isEmpty && (audioPath == null || mute)) {
            errorChannel.trySend(AppUtils.string(R.string.str_he_not_null))
            return true
        } else false
    }

    fun clearObjByDeleteTrack(isFirstTrack: Boolean) {
        if (isFirstTrack) heObjOne.pattern?.clear() else heObjTwo.pattern?.clear()
        isDirty = true
    }

    /**
     * Overwrites the other track with copies of the chosen one.
     */
    fun duplicateHeObj(isFirstTrack: Boolean) {
        if (isFirstTrack) {
            heObjTwo.pattern?.clear()
            heObjOne.pattern?.forEach { heObjTwo.pattern?.add(it.copy()) }
        } else {
            heObjOne.pattern?.clear()
            heObjTwo.pattern?.forEach { heObjOne.pattern?.add(it.copy()) }
        }
        isDirty = true
    }

    /**
     * Only the references are swapped. isSelectionEventFromFirstTrack stays as it was, so the
     * selection now points at the other content.
     */
    fun exchangeHeObj() {
        val temp = heObjOne
        heObjOne = heObjTwo
        heObjTwo = temp
        isDirty = true
    }

    val heObjDuration: Int get() {
        return if (heObjOne.patternDuration > heObjTwo.patternDuration) heObjOne.patternDuration else heObjTwo.patternDuration
    }

    val heObjEventSize: Int get() {
        return (heObjOne.pattern?.size ?: 0) + (heObjTwo.pattern?.size ?: 0)
    }

    fun getHeObjectJson(): String {
        val obj = mergeFinalFlyObj()
        obj.convertPatternList()
        // When events overlap, the clipped pattern from clippingOverlapPattern is serialized
        // instead.
        return if (obj.isPatternOverlap) HapticJsonCodec.toJsonObject(obj.clippingOverlapPattern())
        else HapticJsonCodec.toJsonObject(obj)
    }

    /**
     * A null pattern or an out-of-range position gives null instead of throwing.
     */
    fun getSelectEvent(position: Int): HeObject.HeEvent? = try {
        getSelectPattern()!![position]
    } catch (e: Exception) {
        null
    }

    fun getSelectHeObj(): HeObject {
        return if (isSelectionEventFromFirstTrack) heObjOne else heObjTwo
    }

    override fun load(name: String, position: Int) {
        patternName = name
        selectPosition = position
        // An empty name marks a new pattern. It then only refreshes, and isDirty is not reset.
        isNewlyCreated = name.isEmpty()
        heObjOne = buildEmptyHeObject()
        heObjTwo = buildEmptyHeObject()

        viewModelScope.launch {
            getAudioLimitState()
            val localUserId = localRepository.getUserPreferences().id
            // Any exception from the first fetch is treated as not found, and the code falls back
            // to fetchHeObjectByKey.
            val immediateRet = try {
                coil.memory.FileUtil.valueOrThrow(heRepository.fetchHeObject(localUserId, name)) as HeObject?
            } catch (e: Exception) {
                null
            }
            // A negative position is treated as 0.
            if (position < 0) selectPosition = 0
            if (isNewlyCreated) {
                _eventFlow.emit(PatternEvent.RefreshEvent)
                return@launch
            }
            if (immediateRet != null) {
                opLoad(immediateRet)
                return@launch
            }
            val netRet = heRepository.fetchHeObjectByKey(localUserId, name)
            if (netRet is Result2.Success) {
                // A key that matches no project gives no object, and nothing is shown.
                (coil.memory.FileUtil.valueOrThrow(netRet) as HeObject?)?.let { opLoad(it) }
            } else if (netRet is Result2.Failure) {
                // A MitaZaException shows its own message; any other failure shows a generic
                // string.
                if (netRet.throwable is MitaZaException) errorChannel.send(netRet.throwable.message!!)
                else errorChannel.send(AppUtils.string(R.string.occur_unknown_exception))
            }
            // Reached only on the key-fetch path.
            isDirty = false
        }
        // Runs right away, before the launched coroutine finishes.
        scrollMode = SCROLL_NONE
    }

    fun playActivation(isOn: Boolean) {
        val soundTarget = if (isOn) "feedback/on" else "feedback/off"
        viewModelScope.launch {
            val path = assetsRepository.resolveEffectPath(soundTarget)
            // Plays the on or off feedback effect, resolved from the effect repository.
            MitaZaUtils.getInstance().playHaptic(path, 0, StoragePaths.maxNameLength)
        }
    }

    /**
     * Applies the inherited removeEvent to each track with the same media duration.
     */
    fun removeRedundantEvent(mediaDuration: Int) {
        heObjOne.pattern?.let { removeEvent(it, mediaDuration) }
        heObjTwo.pattern?.let { removeEvent(it, mediaDuration) }
    }

    fun removeSelectEvent(position: Int) {
        try {
            // An out-of-range position is swallowed, so nothing changes.
            getSelectPattern()?.removeAt(position)
        } catch (e: Exception) {
        }
    }

    override fun save() {
        viewModelScope.launch {
            val userId = localRepository.getUserPreferences().id
            val combinedObj = mergeFinalFlyObj()
            // Saves the merged object under the current patternName.
            val saveRet = heRepository.updateHeObject(userId, patternName, combinedObj, audioPath)
            if (saveRet is Result2.Success) {
                // On success the merged object's name replaces patternName, so later saves use it.
                patternName = combinedObj.name
                _eventFlow.emit(PatternEvent.ClearEvent)
            } else if (saveRet is Result2.Failure) {
                if (saveRet.throwable is MitaZaException) errorChannel.send(saveRet.throwable.message!!)
                else errorChannel.send(AppUtils.string(R.string.occur_unknown_exception))
            }
        }
    }
}
