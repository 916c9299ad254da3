/*
 * Loads a local effect source for a path on the view model scope and emits it to a shared flow
 * with no replay, so only collectors active at emission time receive it.
 */
package com.mitaza.app.ui.fragment.explore

import androidx.lifecycle.viewModelScope
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.LocalEffectSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.remote.api.LocalEffectApi

class ExploreItemViewModel(private val assetsRepository: LocalEffectApi) : CoreViewModel() {
    private val _effect: MutableSharedFlow<LocalEffectSource> = MutableSharedFlow()
    val effect: Flow<LocalEffectSource> = _effect

    fun load(path: String) {
        viewModelScope.launch {
            _effect.emit(coil.memory.FileUtil.valueOrThrow(assetsRepository.fetchLocalEffectSource(path)))
        }
    }
}
