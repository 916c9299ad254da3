/*
 * Reads a nullable red-point string from LocalRepository and publishes it to observers through a
 * shared flow, and removes entries by position. Each call runs in its own viewModelScope
 * coroutine, which is cancelled when the view model is cleared.
 */
package com.mitaza.app.ui.fragment.game

import androidx.lifecycle.viewModelScope

import repository.LocalRepository

import com.mitaza.app.core.CoreViewModel

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class DynamicEffectListViewModel(
    private val localRepository: LocalRepository
) : CoreViewModel() {

    /**
     * With no replay or buffer, a value emitted while nothing is collecting is dropped, so
     * collection must start before load() runs.
     */
    private val _dynamicRedPointListFlow: MutableSharedFlow<String?> = MutableSharedFlow()
    val dynamicRedPointListFlow: SharedFlow<String?> = _dynamicRedPointListFlow.asSharedFlow()

    fun load() {
        viewModelScope.launch {
            val dynamicRedPontList = localRepository.getDynamicRedPointList()
            _dynamicRedPointListFlow.emit(dynamicRedPontList)
        }
    }

    /**
     * Only the repository changes here; nothing is re-emitted, so observers see the removal after
     * the next load().
     */
    fun removeDynamicRedPointList(redPosition: Int) {
        viewModelScope.launch {
            localRepository.removeDynamicRedPointList(redPosition)
        }
    }
}
