/*
 * Passes ActionType.Click to the repository's b on a coroutine that lives as long as this view
 * model.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import androidx.lifecycle.viewModelScope

import b0.b

import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.type.ActionType

import kotlinx.coroutines.launch

class CustomizeViewModel(val assetsRepository: b) : CoreViewModel() {

    fun playClickEffect() {
        // viewModelScope cancels this call if the view model is cleared first.
        viewModelScope.launch { assetsRepository.b(ActionType.Click) }
    }
}
