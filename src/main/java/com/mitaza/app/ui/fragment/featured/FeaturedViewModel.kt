/*
 * Serves the featured screen by reading the stored user preferences and then either reporting the
 * user's state to callbacks or asking HeRepository to check a name. Both operations launch in
 * viewModelScope, so pending work is cancelled when the view model is cleared. Results from
 * checkName are emitted into a shared flow, and with its default settings, values emitted while
 * nobody collects are dropped.
 */
package com.mitaza.app.ui.fragment.featured

import repository.HeRepository
import repository.LocalRepository

import androidx.lifecycle.viewModelScope

import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.type.FeaturedType
import com.mitaza.app.ui.fragment.`import`.unwrap
import com.mitaza.app.utils.UserState

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.d_2
import kotlinx.coroutines.launch

class FeaturedViewModel(
    val localRepository: LocalRepository,
    val heRepository: HeRepository
) : CoreViewModel() {

    private val _effect = MutableSharedFlow<String>()
    val effect: d_2<String> = _effect

    /**
     * Calls [block] with whether the logged-in user is an enterprise user,
     * or [login] when no user is logged in.
     */
    fun checkUserState(block: (allow: Boolean) -> Unit, login: (() -> Unit)? = null) {
        viewModelScope.launch {
            val userPreferences = localRepository.getUserPreferences()
            // A user counts as logged in only when both id and token are non-empty. Otherwise
            // block is never called, and login runs if it was given.
            if (userPreferences.id.isNotEmpty() && userPreferences.token.isNotEmpty()) {
                if (userPreferences.state == UserState.ENTERPRISE) {
                    block(true)
                } else {
                    block(false)
                }
            } else {
                login?.invoke()
            }
        }
    }

    fun checkName(type: FeaturedType, webParam: String) {
        viewModelScope.launch {
            val userPreferences = localRepository.getUserPreferences()
            val result = heRepository.checkName(userPreferences.id, type, webParam)
            // The unwrapped result is cast to String, and a non-String value throws inside the
            // coroutine before anything is emitted.
            _effect.emit(result.unwrap() as String)
        }
    }

}
