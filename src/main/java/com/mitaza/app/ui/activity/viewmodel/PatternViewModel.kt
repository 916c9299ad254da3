/*
 * Holds the haptic pattern being edited (heObj), its optional audio track and the length cap that
 * the audio sets, and reports load, save and error results to the UI through LiveData. load must
 * run before heObject is read: heObj is lateinit and is set right away for a new pattern, or later
 * in a coroutine from the cache or the remote repository. The edit helpers build events and set
 * isDirty, and the check methods compare the pattern length plus an addition against
 * maxHeDuration, which setAudioPath changes. save writes through HeRepository, and failures go to
 * errorChannel. The page number and guide visibility are separate state flows.
 */
package com.mitaza.app.ui.activity.viewmodel

import android.media.MediaMetadataRetriever
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.base.common.data.RepoResult
import app.base.common.data.repository.HeRepository
import app.base.common.data.repository.LocalRepository
import app.base.common.util.haptic.HeUtil
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.R
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeContinuous.ContinuousParameters.CurvePoint
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.he.HeTransient
import com.mitaza.app.utils.mgr.PreferencesUtil
import java.time.LocalDate
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import support.ext.getString
import support.ext.unwrap

class PatternViewModel(
    private val heRepository: HeRepository,
    private val localRepository: LocalRepository
) : CoreViewModel() {
    sealed class Event {
        object Loaded : Event()
        object Saved : Event()
    }

    /**
     * Unbuffered channel, so send suspends until the observer receives; consumeAsFlow lets it be
     * collected only once.
     */
    private val errorChannel by lazy { Channel<String>() }
    /**
     * No replay, so Loaded or Saved is dropped if nothing observes eventFlow at that moment.
     */
    private val _event = MutableSharedFlow<Event>()
    private val _guideState = MutableStateFlow(false)
    /**
     * Mirrors _page and is changed only inside launched coroutines, with no bounds on either side.
     */
    private var currentPage = 1
    private val _page = MutableStateFlow(currentPage)

    val errorEventFlow = errorChannel.consumeAsFlow().asLiveData()
    val eventFlow: LiveData<Event>
        get() = _event.asLiveData()
    val guideState: LiveData<Boolean>
        get() = _guideState.asLiveData()
    var name = ""
        private set
    var position = 0
        private set
    var audioPath: String? = null
        private set
    /**
     * Cap in milliseconds: 30000 with no audio, otherwise the audio length set by setAudioPath.
     */
    private var maxHeDuration = 30000
    var isShowLimitHint = true
    var SCROLL_NONE = 0
    var SCROLL_EVENT = 1
    var SCROLL_CHANGE_INTENSITY = 2
    var SCROLL_CHANGE_DURATION = 3
    var patternViewPos = IntArray(2)
    private lateinit var heObj: HeObject
    var ratio: List<Float> = ArrayList()
    private val _maxDuration = MutableSharedFlow<Int>()
    var isNewlyCreated = false
        private set
    val maxDuration: LiveData<Int>
        get() = _maxDuration.asLiveData()
    val pageFlow: LiveData<Int>
        get() = _page.asLiveData()
    var mute = false
    var playState = false
    var scrollMode = SCROLL_NONE
    val heObject: HeObject
        get() = heObj

    val isHasAudio: Boolean
        get() = !audioPath.isNullOrEmpty()
    var isDirty = false

    /**
     * Returns true when the addition would go past the cap: with a 29900 ms pattern and the
     * default 200, 30100 > 30000 gives true.
     */
    fun checkAddContinuous(duration: Int = 200): Boolean =
        heObject.patternDuration + duration > maxHeDuration

    /**
     * The transient's length comes from HeUtil for the given frequency, not from a fixed value.
     */
    fun checkAddTransient(freq: Int = 50): Boolean =
        heObject.patternDuration + HeUtil.transientDuration(freq) > maxHeDuration

    /**
     * A negative distanceX lengthens the pattern: 29990 - (-20) = 30010, which is over 30000.
     */
    fun checkMaxMove(distanceX: Float): Boolean =
        heObject.patternDuration - distanceX > maxHeDuration

    /**
     * Returns true, and queues the content_empty message, when the pattern has no events and no
     * audio will play because there is none or it is muted.
     */
    fun beforePrepareCheckHeObj(): Boolean {
        if (heObj.pattern.isNullOrEmpty() && (audioPath == null || mute)) {
            errorChannel.trySend(getString(R.string.content_empty))
            return true
        }
        return false
    }

    fun editDeleteAudio() {
        setAudioPath(null)
        isDirty = true
    }

    /**
     * The loop builds four curve points at times 0, 50, 150 and 200 with intensities 0, 1, 1 and
     * 0, so the last point lines up with the 200 ms duration.
     */
    fun generateContinuous(): HeObject.HeEvent {
        isDirty = true
        return HeObject.HeEvent().apply {
            event = HeContinuous().apply {
                duration = 200
                parameters = HeContinuous.ContinuousParameters().apply {
                    curve = ArrayList<CurvePoint>().apply {
                        for (index in 0..3) {
                            val point = CurvePoint()
                            point.intensity = if (index == 0 || index == 3) 0f else 1.0f
                            point.time = if (index <= 1) {
                                50 * index
                            } else {
                                50 * (index + 1)
                            }
                            point.frequency = 0
                            add(point)
                        }
                    }
                }
            }
        }
    }

    fun generateTransient(): HeObject.HeEvent {
        isDirty = true
        return HeObject.HeEvent().apply {
            event = HeTransient().apply {
                parameters = HeTransient.TransientParameters()
            }
        }
    }

    /**
     * Only a newly created pattern asks the repository, so guideState otherwise stays false.
     */
    fun getIsFirstGuide() {
        if (isNewlyCreated) {
            viewModelScope.launch {
                _guideState.emit(localRepository.isFirstGuide())
            }
        }
    }

    fun backPage() {
        viewModelScope.launch {
            currentPage -= 1
            _page.emit(currentPage)
        }
    }

    fun nextPage() {
        viewModelScope.launch {
            currentPage += 1
            _page.emit(currentPage)
        }
    }

    /**
     * Stops the shared player and cancels the channel, which ends errorEventFlow.
     */
    override fun onCleared() {
        super.onCleared()
        MitaZaUtils.getInstance().stop()
        errorChannel.cancel()
    }

    fun load(name: String, position: Int) {
        this.name = name
        this.position = position
        // An empty name means a new pattern; LocalDate.toString gives the ISO form, such as
        // 2024-05-01.
        if (name.isEmpty()) {
            isNewlyCreated = true
            heObj = HeObject().apply {
                metadata = HeObject.Metadata().apply {
                    created = LocalDate.now().toString()
                }
                pattern = ArrayList()
            }
        } else {
            isNewlyCreated = false
        }
        viewModelScope.launch {
            getAudioLimitState()
            // The user id and the cache lookup run even for a new pattern, whose cache key is the
            // empty name.
            val uid = localRepository.getUserPreferences().id
            val cached = heRepository.getCachedPattern(uid, name).unwrap()
            // The clamp runs inside the coroutine, so position can stay negative until it resumes.
            if (position < 0) {
                this@PatternViewModel.position = 0
            }
            if (isNewlyCreated) {
                _event.emit(Event.Loaded)
                return@launch
            } else {
                // A cached copy wins; otherwise the pattern is fetched from the repository.
                cached?.let {
                    heObj = it
                    setAudioPath(heObj.audioPath)
                    _event.emit(Event.Loaded)
                    return@launch
                }
                // Reached only when no cached copy exists; an error result leaves heObj unset for
                // an existing pattern.
                val result = heRepository.getRemotePattern(uid, name)
                if (result is RepoResult.Success) {
                    heObj = result.unwrap()
                    setAudioPath(heObj.audioPath)
                    _event.emit(Event.Loaded)
                } else if (result is RepoResult.Error) {
                    if (result.exception is MitaZaException) {
                        // Errors other than MitaZaException are reported with their own text.
                        errorChannel.send(result.exception.message!!)
                    } else {
                        // When the exception has no message, its toString text is sent instead.
                        errorChannel.send(result.exception.message ?: result.exception.toString())
                    }
                }
            }
            // Only reached after the remote path; the new-pattern and cached returns skip it, so
            // isDirty keeps its earlier value there.
            isDirty = false
        }
        // Runs right away, before the launched load finishes.
        scrollMode = SCROLL_NONE
    }

    private suspend fun getAudioLimitState() {
        isShowLimitHint = PreferencesUtil.isShowAudioLimit().first()
    }

    fun save() {
        viewModelScope.launch {
            val result = heRepository.savePattern(
                localRepository.getUserPreferences().id,
                name,
                heObj,
                audioPath
            )
            // After a successful save, name becomes heObj.name, so later saves pass the stored
            // name instead of the one given to load.
            if (result is RepoResult.Success) {
                name = heObj.name
                _event.emit(Event.Saved)
            } else if (result is RepoResult.Error) {
                if (result.exception is MitaZaException) {
                    errorChannel.send(result.exception.message!!)
                } else {
                    errorChannel.send(getString(R.string.save_failed))
                }
            }
        }
    }

    /**
     * Persists the dismissal before clearing the in-memory flag.
     */
    fun saveAudioLimitState() {
        viewModelScope.launch {
            PreferencesUtil.setShowAudioLimit(false)
            isShowLimitHint = false
        }
    }

    /**
     * With audio, the pattern may be as long as the audio (the given duration, or the one read
     * from the file, -1 if unreadable); without audio the limit is 30 seconds.
     */
    fun setAudioPath(path: String?, duration: Int? = null) {
        viewModelScope.launch {
            if (!path.isNullOrEmpty()) {
                audioPath = path
                // A passed duration wins. Otherwise MediaMetadataRetriever reads the track length
                // in milliseconds, so "45000" gives a 45000 ms cap.
                maxHeDuration = duration
                    ?: MediaMetadataRetriever().run {
                        try {
                            audioPath?.let { setDataSource(it) }
                            extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
                                ?: -1
                        } catch (_: Exception) {
                            -1
                        } finally {
                            // Frees the retriever on success and on failure alike.
                            release()
                        }
                    }
            } else {
                // An empty path is treated like null and restores the 30 second cap.
                audioPath = null
                maxHeDuration = 30000
            }
            // Emitted in both branches, so observers always get the current cap.
            _maxDuration.emit(maxHeDuration)
        }
    }

    /**
     * Writes false to the guide-saved flag; the coroutine does not wait for any result.
     */
    fun updateGuideSaveState() {
        viewModelScope.launch {
            localRepository.setGuideSaved(false)
        }
    }
}
