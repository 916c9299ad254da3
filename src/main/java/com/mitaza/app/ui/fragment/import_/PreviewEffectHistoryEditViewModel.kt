/*
 * Loads, verifies and deletes a user's preview-effect packs, reporting each outcome on its own
 * shared flow. Every operation runs in viewModelScope and starts by reading the user preferences.
 * Results are sent through MutableSharedFlow instances with no replay, so the UI must be
 * collecting before a call emits, or the value is lost.
 */
package com.mitaza.app.ui.fragment.import_

import androidx.lifecycle.viewModelScope

import app.remote.api.HeApi
import app.remote.api.PreviewEffectApi
import app.remote.api.UserApi
import app.resource.Result2

import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.PreviewEffectResourcePack

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class PreviewEffectHistoryEditViewModel(
    private val heRepository: HeApi,
    private val localRepository: UserApi,
    private val importRepository: PreviewEffectApi
) : CoreViewModel() {

    /**
     * Default MutableSharedFlow: with no subscribers emit returns at once and the value is
     * dropped; with subscribers it suspends until each has received it.
     */
    private val _addPreviewFlow = MutableSharedFlow<Boolean>()
    private val _deleteFlow = MutableSharedFlow<Boolean>()
    private val _resFlow = MutableSharedFlow<List<PreviewEffectResourcePack>>()
    val addPreviewFlow: Flow<Boolean> get() = _addPreviewFlow.asSharedFlow()
    val deleteFlow: Flow<Boolean> get() = _deleteFlow.asSharedFlow()
    val resFlow: Flow<List<PreviewEffectResourcePack>> get() = _resFlow.asSharedFlow()
    var isAddStatus: Boolean = true
    /**
     * Replaced wholesale by each successful load, so callers can read the current packs without
     * collecting resFlow.
     */
    var effectResPackList: ArrayList<PreviewEffectResourcePack> = arrayListOf()

    fun load() {
        viewModelScope.launch {
            val userPreferences = localRepository.getUserPreferences()
            // No user id: nothing is fetched, the cached list keeps its old contents and resFlow
            // emits nothing.
            if (userPreferences.id.isEmpty()) {
                return@launch
            }
            val list = importRepository.listPreviewPacks(userPreferences.id)
            // Clearing before addAll keeps the cache equal to the emitted list instead of piling
            // up across loads.
            effectResPackList.clear()
            effectResPackList.addAll(list)
            _resFlow.emit(list)
        }
    }

    /**
     * Verifies each resource in order and stops at the first Failure, emitting false. It emits
     * true when all pass, when the list is empty, or when the user id is empty and nothing is
     * verified.
     */
    fun addToCreation(list: List<PreviewEffectResource>) {
        viewModelScope.launch {
            val userPreferences = localRepository.getUserPreferences()
            if (userPreferences.id.isNotEmpty()) {
                list.forEach {
                    val heResult =
                        heRepository.verifyHeObject(
                            userPreferences.id,
                            it.hePath,
                            it.mediaPath
                        )
                    if (heResult is Result2.Failure) {
                        _addPreviewFlow.emit(false)
                        // Returning here skips the final true, so each call emits exactly once.
                        return@launch
                    }
                }

            }
            _addPreviewFlow.emit(true)
        }
    }


    fun deleteZip(list: List<PreviewEffectResourcePack>) {
        viewModelScope.launch {
            localRepository.getUserPreferences().id
            val result = importRepository.deletePreviewPacks(list)
            // Only Result2.Failure counts as failure; any other result emits true.
            if (result is Result2.Failure) {
                _deleteFlow.emit(false)
            } else {
                _deleteFlow.emit(true)
            }
        }
    }

}
