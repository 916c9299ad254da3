/*
 * Holds the in-memory list of projects for a creator screen and turns user actions on that list
 * into repository calls and one-shot UI events. Projects are loaded from heRepository for the
 * stored user id and the subclass's isFeature flag. Selection lives in each HeObject's isSelected
 * flag, which copy, delete and share read through getSelection. Results reach the UI through
 * dataFlow, backed by a rendezvous channel, and zip outcomes go out on zipFlow. The list is
 * changed inside viewModelScope coroutines, while getItemAt, dataList and playerIndex read it
 * directly.
 */
package com.mitaza.app.ui.fragment.creator.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import repository.AssetsRepository
import repository.HeRepository
import repository.LocalRepository
import coil.decode.i_2
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.R
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.utils.HapticSettings
import logging.AppLogger
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import common.Result

abstract class BaseCreatorItemViewModel(
    val heRepository: HeRepository,
    val localRepository: LocalRepository,
    val assetsRepository: AssetsRepository
): CoreViewModel() {

    /**
     * -1 means no item; setStopPlayer and playerIsHasAudioPath bounds-check it against the list,
     * so -1 or stale values are ignored.
     */
    var playerIndex: Int = -1
    /**
     * Set only when zipShare yields a file that exists; a later failed zip leaves the previous
     * file here.
     */
    private var sharedFile: File? = null
    /**
     * Has no replay or buffer, so a result emitted while nothing collects zipFlow is dropped.
     */
    private val _zipFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    var isExploreSdCard: Boolean = false
    private val data: ArrayList<HeObject> = arrayListOf()

    private fun selectAll() {
        data.forEach { it.isSelected = true }
    }

    fun unselectAll() {
        data.forEach { it.isSelected = false }
    }

    /**
     * Returns a new list, so later selection changes do not alter a snapshot already taken.
     */
    fun getSelection(): List<HeObject> = data.filter { it.isSelected }

    /**
     * Passed to every repository call; it also makes addOrUpdateDataSet return at once and decides
     * how renameProject stores the new name.
     */
    abstract var isFeature: Boolean

    sealed class ViewEvent {
        object Loaded : ViewEvent()
        object Copied : ViewEvent()
        object Deleted : ViewEvent()
        class Message(val msg: String) : ViewEvent()
        class ItemUpdated(val index: Int) : ViewEvent()
        class Shared(val info: List<HeObject>) : ViewEvent()
        data class TrackEvent(val code: Int, val param: Map<String, String?>?) : ViewEvent()
    }

    /**
     * With RENDEZVOUS each send suspends until a collector takes the event, and receiveAsFlow
     * hands each event to only one collector.
     */
    private val dataChannel by lazy { Channel<ViewEvent>(Channel.RENDEZVOUS) }
    val dataFlow: Flow<ViewEvent>
        get() = dataChannel.receiveAsFlow()

    val zipFlow : Flow<Boolean>
        get() = _zipFlow.asSharedFlow()

    fun getSharedFile(): File? {
        return sharedFile
    }

    /**
     * On success the whole list is replaced; on failure the error is logged, the list is kept and
     * no event is sent.
     */
    fun loadEffectFiles() {
        viewModelScope.launch {
            val userPreferences = localRepository.getUserPreferences()
            val result = heRepository.loadProjects(userPreferences.id, isFeature)
            if (result is Result.Success) {
                data.clear()
                data.addAll(result.value)
                dataChannel.send(ViewEvent.Loaded)
            } else if (result is Result.Failure) {
                AppLogger.log(TAG, "load error: " + result.error.message + " .")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        dataChannel.close()
    }

    /**
     * Out-of-range positions such as -1 or data.size give null instead of throwing.
     */
    fun getItemAt(it: Int): HeObject? {
        return if (it > -1 && it < data.size) data[it] else null
    }

    /**
     * Changes no list entry: for a new project on a non-feature screen it only sends TrackEvent
     * code 7 with the user's loginName.
     */
    fun addOrUpdateDataSet(info: HeProjectInfo) {
        if (isFeature) {
            return;
        }
        viewModelScope.launch {
            if (!info.isNew) {
                return@launch
            }

            val userPreferences = localRepository.getUserPreferences()
            val params: Map<String, String?> = mapOf(kotlin.Pair("createBy", userPreferences.loginName),)
            dataChannel.send(ViewEvent.TrackEvent(7, params))
        }
    }

    fun deleteProjects(selection: Iterable<HeObject>) {
        viewModelScope.launch {
            val userPreferences = localRepository.getUserPreferences()
            val id = userPreferences.id
            // An empty user id ends the call silently, with no event for the UI.
            if (TextUtils.isEmpty(id)) return@launch

            heRepository.delete(id, selection, isFeature)
            // The list is updated locally rather than reloaded; removal depends on HeObject
            // equality with the selected items.
            data.removeAll(selection.toSet())
            dataChannel.send(ViewEvent.Deleted)
        }
    }

    fun copyProjects(selection: Iterable<HeObject>) {
        viewModelScope.launch {
            val userPreferences = localRepository.getUserPreferences()
            val id = userPreferences.id
            if (TextUtils.isEmpty(id)) return@launch

            heRepository.copy(id, selection, isFeature)
            // Copies are new entries not yet in memory, so the list is reloaded from the
            // repository.
            val result = heRepository.loadProjects(id, isFeature)
            if (result is Result.Success) {
                data.clear()
                data += result.value
                dataChannel.send(ViewEvent.Copied)
            } else if (result is Result.Failure) {
                AppLogger.log(TAG, "load error: " + result.error.message + " .")
            }
        }
    }

    fun copySelection() {
        // The selection is taken before launching, so it reflects the state at call time.
        val selection = getSelection()
        viewModelScope.launch {
            if (selection.isEmpty()) {
                dataChannel.send(ViewEvent.Message(i_2.c(R.string.please_choose)))
            } else {
                // copyProjects starts its own coroutine; this one ends right after starting it.
                copyProjects(selection)
            }
        }
    }

    fun createShareFiles() {
        val selection = getSelection()
        viewModelScope.launch {
            val userPreferences = localRepository.getUserPreferences()
            if (TextUtils.isEmpty(userPreferences.id)) return@launch

            // No file is built here; the selection, even if empty, is handed to the UI.
            dataChannel.send(ViewEvent.Shared(selection))
        }
    }

    fun deleteSelection() {
        val selection = getSelection()
        viewModelScope.launch {
            if (selection.isEmpty()) {
                dataChannel.send(ViewEvent.Message(i_2.c(R.string.please_choose)))
            } else {
                deleteProjects(selection)
            }
        }
    }

    fun zipShare(list: List<HeObject>, isShareAudio:Boolean, exploreSdCard: Boolean) {
        viewModelScope.launch {
            isExploreSdCard = exploreSdCard
            val userPreferences = localRepository.getUserPreferences()
            val filename =
                "" + mitaZaApplication.cacheDir + File.separator + "MitaZa_" + System.currentTimeMillis() + ".zip"
            AppLogger.log(TAG, "createShareFiles: $filename")

            when (val result =
                heRepository.zip(list, userPreferences.id, filename, isShareAudio,isFeature)) {
                is Result.Success -> {
                    val file = result.value
                    // A success result whose file does not exist is still reported as false.
                    if (!file.exists()) {
                        AppLogger.log(TAG, "createShareFiles: $file")
                        _zipFlow.emit(false)
                    } else {
                        sharedFile = file
                        _zipFlow.emit(true)
                    }
                }
                is Result.Failure -> {
                    AppLogger.log(TAG, "zip error: " + result.error.message + " .")
                    _zipFlow.emit(false)
                }
            }
        }
    }

    // Replaces the "title" entry of the feature's web parameters JSON
    private fun updateWebParamName(webParam: String, newName: String): String {
        // JSONObject throws JSONException if webParam is not a JSON object, which ends the rename
        // coroutine before ItemUpdated is sent.
        val json = JSONObject(webParam)
        json.put("title", newName)
        return json.toString()
    }

    /**
     * With all=true, 5 items with 2 selected become all 5 selected, and all 5 selected become
     * none; with all=false each flag flips, so those 2 are cleared and the other 3 selected.
     */
    fun invertSelection(all: Boolean = true) {
        val alreadySelected = getSelection()
        if (all) {
            if (alreadySelected.size == data.size) unselectAll() else selectAll()
        } else {
            val beUnSelectedList = data - alreadySelected.toSet()
            alreadySelected.forEach { it.isSelected = false }
            beUnSelectedList.forEach { it.isSelected = true }
        }
    }

    /**
     * An empty list counts as all selected, since 0 equals 0.
     */
    fun isAllSelected(): Boolean {
        return getSelection().size == data.size
    }

    fun renameProject(oldName: String, newName: String) {
        viewModelScope.launch {
            val userPreferences = localRepository.getUserPreferences()
            val id = userPreferences.id
            if (TextUtils.isEmpty(id)) return@launch

            // Every entry is checked, including the one being renamed, so renaming to its current
            // name fails with the "after" message.
            if (data.any { it.name == newName }) {
                dataChannel.send(
                    ViewEvent.Message(
                        String.format(i_2.c(R.string.set_name_failed_after), newName)
                    )
                )
                return@launch
            }

            val toUpdate = data.firstOrNull { it.name == oldName }
            if (toUpdate == null) {
                dataChannel.send(
                    ViewEvent.Message(
                        String.format(i_2.c(R.string.set_name_failed_before), oldName)
                    )
                )
                return@launch
            }
            val idx = data.indexOf(toUpdate)
            val result = heRepository.rename(id, oldName, newName, isFeature)
            // A Failure result counts as false.
            val isSuccess = if (result is Result.Success) result.value else false
            if (!isSuccess || idx == -1) {
                dataChannel.send(
                    ViewEvent.Message(
                        String.format(i_2.c(R.string.set_name_failed_before), oldName)
                    )
                )
                return@launch
            }

            val he = data[idx]

            he.name = newName

            // Non-feature items are stored through updateName; feature items only get the title in
            // their webParams JSON rewritten on the in-memory object.
            if (!isFeature) {
                heRepository.updateName(data[idx], id, newName)
            } else {
                he.feature?.let {
                    val webParams = it.webParams
                    it.webParams = updateWebParamName(webParams, newName)
                }
            }

            // Cleared so the renamed item drops out of the selection.
            he.isSelected = false
            dataChannel.send(ViewEvent.ItemUpdated(idx))
        }
    }

    fun setStopPlayer() {
        if (playerIndex >= 0 && playerIndex < data.size) {
            data[playerIndex].isPlaying = false
        }
    }

    /**
     * True only when playerIndex is in range and that entry has a non-empty audioPath.
     */
    fun playerIsHasAudioPath(): Boolean {
        if (playerIndex >= 0 && playerIndex < dataList.size) {
            if (dataList[playerIndex].audioPath.isNullOrEmpty()) {
                return false
            } else {
                return true
            }
        } else {
            return false
        }
    }

    /**
     * Exposes the live backing list, not a copy, so callers can change the view model's state
     * through it.
     */
    val dataList:ArrayList<HeObject>
        get() = data

    fun playLongClickEffect() {
        viewModelScope.launch {
            // The effect is loaded again on every call and played with the amplitude from
            // HapticSettings.
            val heEffect = assetsRepository.loadEffect("feedback/LongPress")
            MitaZaUtils.getInstance().playHaptic(heEffect, 0, HapticSettings.amplitude)
        }
    }
}
