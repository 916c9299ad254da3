/*
 * Fetches version data from the API and publishes it to collectors only when it demands a forced
 * update, so failures and other versions produce no emission.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.remote.api.AppApiService
import app.resource.Result2
import com.mitaza.app.entity.VersionData
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ForceUpdateViewModel(private val apiRepository: AppApiService) : ViewModel() {

    // Data holder flow for version data
    private val _versionFlow = MutableSharedFlow<VersionData>()

    val versionFlow: Flow<VersionData>
        get() = _versionFlow.asSharedFlow()

    // Method to initiate checking for updates
    fun checkUpdate() {
        viewModelScope.launch {
            val deferred = async {
                when (val result = apiRepository.fetchVersion()) {
                    is Result2.Success -> {
                        // Only needForceUpdate equal to 1 passes; 0, any other number or a null
                        // value becomes null and nothing is emitted.
                        result.value?.takeIf { it.needForceUpdate == 1 }
                    }
                    is Result2.Failure -> null
                }
            }
            deferred.await()?.let { _versionFlow.emit(it) }
        }
    }
}
