/*
 * Base view model for a preview connection: it publishes ConnectionEvent values on one shared
 * flow, ProgressEvent values and plain strings on two more, and keeps the haptic effect, project
 * length, section times and media file for the fragment to read back. Subclasses supply connect
 * and disconnect, and onCleared calls disconnect so the link closes with the view model.
 * createMediaFile and saveHapticEffect share fMedia: creating a file records it, while saving an
 * effect clears it. saveProjectSectionTime sets the section bounds and turns isSection on.
 */
package com.mitaza.app.ui.fragment.preview

import com.mitaza.app.core.CoreViewModel
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull

abstract class ConnectionViewModel : CoreViewModel() {
    /**
     * Events sent over the connection flow; the toString overrides give short labelled forms, with
     * ErrorEvent printing its description under the label content.
     */
    sealed class ConnectionEvent {
        object ClearEvent : ConnectionEvent()
        data class EffectEvent(val effect: String): ConnectionEvent() {
            override fun toString() = "Effect(str=$effect)"
        }
        data class MediaEvent(val file: File?): ConnectionEvent() {
            /**
             * An event without a file has an empty name.
             */
            val name: String get() = file?.name ?: ""
            override fun toString() = "Media(file=$file)"
        }
        data class UpdateLoopEvent(val amplitude: Int, val freq: Int, val interval: Int): ConnectionEvent() {
            override fun toString() = "UpdateLoopParameter(amplitude=$amplitude, freq=$freq, interval=$interval)"
        }

        object DisconnectEvent : ConnectionEvent()
        @Deprecated("Deprecated", ReplaceWith("Connection.Error"))
        object LegacyErrorEvent: ConnectionEvent()
        data class ErrorEvent(val title: String, val description: String): ConnectionEvent() {
            override fun toString() = "Error(title=$title, content=$description)"
        }
        data class PrebakeEvent(val prebakeId: Int, val amp: Int): ConnectionEvent() {
            override fun toString() = "Prebake(id=$prebakeId, amp=$amp)"
        }
        data class SetGainEvent(val gain: Int) : ConnectionEvent() {
            override fun toString() = "SetGain(gain=$gain)"
        }

        data class ConnectEvent (val name: String): ConnectionEvent() {
            override fun toString() = "Connect(name=$name)"
        }
        data class PlayEvent (val name: String, val duration: Long) : ConnectionEvent() {
            override fun toString() = "Play(name=$name, duration=$duration)"
        }
        object ResetEvent: ConnectionEvent()
    }

    /**
     * Created with no replay or buffer, so an event emitted while nobody collects is dropped, and
     * emit suspends until every current collector has taken it.
     */
    val connection: MutableSharedFlow<ConnectionEvent> = MutableSharedFlow()
    fun getConnectionFlow(): Flow<ConnectionEvent> = connection.filterNotNull()

    abstract fun connect(url: String?)
    abstract fun disconnect()

    /**
     * Runs disconnect after the base cleanup, so each subclass must close its link there.
     */
    override fun onCleared() {
        super.onCleared()
        disconnect()
    }

    private var fHaptic: String? = null
    private var tLength: Long = 0
    private var fMedia: File? = null

    @Throws(IOException::class)
    fun createMediaFile(suffix: String): File {
        val file = File(path, "$MEDIA_FILE_NAME$suffix")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        fMedia = file
        return file
    }

    val hapticString: String?
        get() = fHaptic
    val projectLength
        get() = tLength

    val mediaFile: File?
        get() = fMedia
    var isSection: Boolean = false
    var sectionStartTime = 0
    var sectionEndTime = 0
    var isFakeSpeed = false
    var downloadSpeed = 0
    var downloadTotalSize = 0


    fun setProjectIsSection(section: Boolean){
        this.isSection = section
    }

    fun saveHapticEffect(effect: String) {
        // Drops the media file reference, so mediaFile reads null after an effect is saved.
        fMedia = null
        fHaptic = effect
    }

    fun saveProjectSectionTime(startTime: Int, endTime: Int) {
        sectionStartTime= startTime
        sectionEndTime = endTime
        // Saving times also marks the project as a section; setProjectIsSection can turn it off
        // again.
        isSection = true
    }

    fun saveProjectLength(time: Long) {
        tLength = time
    }

    /**
     * Ends with the separator, the cache directory of the application.
     */
    val path: String
        get() = "${mitaZaApplication.cacheDir}${File.separator}"

    companion object {
        private const val MEDIA_FILE_NAME = "TempMediaFile"
    }

    /**
     * Download progress states: start with a name, percentage-style progress, complete and idle.
     */
    sealed class ProgressEvent {
        data class StartEvent(val name: String) : ProgressEvent() {
            override fun toString() = "Start(name=$name)"
        }
        data class DownloadingEvent(val progress: Int) : ProgressEvent() {
            override fun toString() = "Downloading(progress=$progress)"
        }
        object CompleteEvent : ProgressEvent()
        object IdleEvent : ProgressEvent()
    }

    /**
     * Both flows are created on first access; the public Flow getters wrap them as read-only
     * shared flows.
     */
    val event: MutableSharedFlow<String> by lazy { MutableSharedFlow() }
    val eventFlow: Flow<String>
        get() = event.asSharedFlow()
    val _progress : MutableSharedFlow<ProgressEvent> by lazy { MutableSharedFlow() }
    val progressFlow: Flow<ProgressEvent>
        get() = _progress.asSharedFlow()
}
