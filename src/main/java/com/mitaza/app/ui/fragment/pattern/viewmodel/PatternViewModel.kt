/*
 * Holds one pattern object for editing and moves it between the screen and the two repositories.
 * load creates an empty object when the name is empty; otherwise it looks the object up by name,
 * then by key, and reports the outcome through the event flow or the error channel. save writes
 * the object under the current patternName, then takes the object's own name. heObj is assigned
 * only by load or its coroutine, so other members need load first.
 */
package com.mitaza.app.ui.fragment.pattern.viewmodel

import androidx.lifecycle.viewModelScope
import coil.memory.FileUtil
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.he.HeObject
import kotlinx.coroutines.launch
import app.remote.api.HeApi
import app.remote.api.UserApi
import app.resource.Result2 as Result

class PatternViewModel(
    private val heRepository: HeApi,
    private val localRepository: UserApi
) : BasePatternViewModel(
    heRepository, localRepository
) {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException; for a named
     * pattern, assignment waits for a successful lookup inside the coroutine.
     */
    private lateinit var heObj: HeObject

    val heObject: HeObject
        get() = heObj

    fun beforePrepareCheckHeObj(): Boolean {
        // A true result blocks the next step; for example, a null pattern with an audioPath set
        // but mute on still counts as empty.
        if (heObj.pattern.isNullOrEmpty() && (audioPath == null || mute)) {
            errorChannel.trySend(AppUtils.getString(R.string.tip_pattern_audio_empty))
            return true
        }
        return false
    }

    override fun load(name: String, position: Int) {
        this.patternName = name
        this.selectPosition = position
        if (name.isEmpty()) {
            isNewlyCreated = true
            heObj = buildEmptyHeObject()
        } else {
            isNewlyCreated = false
        }
        viewModelScope.launch {
            getAudioLimitState()
            val uid = localRepository.getUserPreferences().id

            // A failed lookup gives null here, and the lookup by key is tried next.
            val obj = (heRepository.fetchHeObject(uid, name) as? Result.Success)?.value
            // The clamp to 0 happens only inside the coroutine, after the first lookup returns.
            if (position < 0) {
                this@PatternViewModel.selectPosition = 0
            }
            // A new object ignores the lookup result and also skips the isDirty reset below.
            if (isNewlyCreated) {
                _eventFlow.emit(PatternEvent.RefreshEvent)
                return@launch
            }
            if (obj != null) {
                heObj = obj
                setAudioPath(heObj.audioPath)
                _eventFlow.emit(PatternEvent.RefreshEvent)
                return@launch
            }
            when (val res = heRepository.fetchHeObjectByKey(uid, name)) {
                is Result.Success -> {
                    // A key that matches no project gives no object, and nothing is shown.
                    FileUtil.valueOrThrow(res)?.let {
                        heObj = it
                        setAudioPath(heObj.audioPath)
                        _eventFlow.emit(PatternEvent.RefreshEvent)
                    }
                }
                is Result.Failure -> {
                    if (res.throwable is MitaZaException) {
                        errorChannel.send(res.throwable.message!!)
                    } else {
                        errorChannel.send(AppUtils.getString(R.string.unknown_state))
                    }
                }
            }
            // Runs only on the by-key path, on success or failure; the early returns above leave
            // isDirty unchanged.
            isDirty = false
        }
        // Runs synchronously, before the launched coroutine has finished.
        scrollMode = SCROLL_NONE
    }

    /**
     * 按媒体时长移除多余的 Event
     */
    fun removeRedundantEvent(mediaDuration: Int) {
        val pattern = heObj.pattern ?: return
        removeEvent(pattern, mediaDuration)
    }

    override fun save() {
        viewModelScope.launch {
            val uid = localRepository.getUserPreferences().id
            when (val res = heRepository.updateHeObject(uid, patternName, heObj, audioPath)) {
                is Result.Success -> {
                    // The next save passes the name just written instead of the name given to
                    // load.
                    patternName = heObj.name
                    _eventFlow.emit(PatternEvent.ClearEvent)
                }
                is Result.Failure -> {
                    if (res.throwable is MitaZaException) {
                        errorChannel.send(res.throwable.message!!)
                    } else {
                        errorChannel.send(AppUtils.getString(R.string.unknown_state))
                    }
                }
            }
        }
    }
}
