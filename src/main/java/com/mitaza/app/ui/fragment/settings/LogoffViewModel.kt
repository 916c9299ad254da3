/*
 * Runs an account-closing flow and reports each outcome as a LogoffEvent on one shared flow that
 * the screen collects. checkState gates on user state, doInvalidation matches the typed name and
 * stores it, and doRequestCaptcha and doLogoff then send that stored username. A successful
 * doLogoff leads to syncPreferences, and its success, like MitaZaException codes 401 or 402,
 * reaches sendSuccess, which tracks, deletes the account, clears token and user, and sets tourist
 * state.
 */
package com.mitaza.app.ui.fragment.settings

import androidx.lifecycle.viewModelScope
import app.haptic.render.DelayUtils
import app.log.LogWrapper
import app.remote.api.AppApiService
import app.remote.api.AppApiService.AppApiServiceDefaults.resetAuthToken
import app.remote.api.UserApi
import app.remote.api.UserApi.UserApiDefaults.resetUser
import app.resource.Result2
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.utils.UserState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class LogoffViewModel(
    private val api: AppApiService,
    private val localRepository: UserApi
) : CoreViewModel() {

    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped, and with a
     * collector emit suspends until it is delivered.
     */
    private val operation by lazy { MutableSharedFlow<LogoffEvent>() }
    /**
     * Set only when doInvalidation matches, so captcha or logoff calls made before that send an
     * empty username.
     */
    private var username: String = ""

    private suspend fun buildTrackParams(): Map<String, String> = mapOf(
        "createBy" to localRepository.getUserPreferences().loginName
    )

    /**
     * what is the error code for failures that are not MitaZaException: 3 for the captcha
     * request, 4 for logoff, 5 for the preference sync.
     */
    private suspend fun handleFailure(what: Int, th: Throwable) {
        if (th is MitaZaException) {
            val code = th.code
            // Codes 401 and 402 finish the logoff the same way as a success
            if (code != 401 && code != 402)
                // The exception's own code replaces what here, so a MitaZaException with code 500
                // emits Error(500), not Error(4).
                operation.emit(LogoffEvent.Error(th.code))
            else sendSuccess()
        } else operation.emit(LogoffEvent.Error(what))
    }

    private suspend fun handleValidateSuccess() {
        api.syncPreferences().let {
            LogWrapper.debug(TAG, "handleValidateSuccess: $it")
            // Any Result2 that is neither Success nor Failure is only logged and emits no event.
            if (it is Result2.Success) sendSuccess()
            else if (it is Result2.Failure) handleFailure(5, it.throwable)
        }
    }

    private suspend fun sendSuccess() {
        // The track event reads loginName before the token is reset and the user cache is
        // cleared. The account is deleted while the token is still set, since app/logoff needs it.
        operation.emit(LogoffEvent.TrackEvent(4, buildTrackParams()))
        api.deleteAccount()
        api.resetAuthToken()
        localRepository.resetUser()
        // setUserState runs only after this emit returns, so a collector handling this event may
        // still see the old state.
        operation.emit(LogoffEvent.LogoffSuccessEvent)
        localRepository.setUserState(UserState.TOURIST)
    }

    fun getOperationFlow(): SharedFlow<LogoffEvent> = operation.asSharedFlow()

    fun checkState() {
        viewModelScope.launch {
            DelayUtils.delay(100L)
            localRepository.getUserPreferences().state.let {
                // The track event is emitted before the state check, in both branches.
                operation.emit(LogoffEvent.TrackEvent(3, buildTrackParams()))
                LogWrapper.debug(TAG, "checkState: $it")
                if (it == UserState.ENTERPRISE)
                    operation.emit(LogoffEvent.Error(1))
                else operation.emit(LogoffEvent.StandardEvent)
            }
        }
    }

    fun doInvalidation(input: String) {
        viewModelScope.launch {
            val user = localRepository.getCurrentUser()
            // A null current user never matches the non-null input, so it also gives Error(2).
            if (input != user?.username)
                operation.emit(LogoffEvent.Error(2))
            else {
                username = input
                operation.emit(LogoffEvent.UsernameMatchedEvent)
            }
        }
    }

    fun doLogoff(captcha: String) {
        viewModelScope.launch {
            // Uses the username stored by doInvalidation, not one read from the repository.
            api.submitFeedback(captcha, username, null).let {
                LogWrapper.debug(TAG, "doLogoff: $it")
                if (it is Result2.Success) handleValidateSuccess()
                else if (it is Result2.Failure) handleFailure(4, it.throwable)
            }
        }
    }

    fun doRequestCaptcha() {
        viewModelScope.launch {
            api.updateEffectRating(username, null).let {
                LogWrapper.debug(TAG, "doRequestCaptcha: $it")
                if (it is Result2.Success) operation.emit(LogoffEvent.CaptchaSentEvent)
                else if (it is Result2.Failure) handleFailure(3, it.throwable)
            }
        }
    }

    /**
     * Error codes are either the fixed values 1 to 5 or a server code carried by MitaZaException.
     */
    sealed class LogoffEvent {

        object UsernameMatchedEvent : LogoffEvent()

        data class TrackEvent(val code: Int, val param: Map<String, String>) : LogoffEvent()

        data class Error(val code: Int) : LogoffEvent()

        object StandardEvent : LogoffEvent()

        object LogoffSuccessEvent : LogoffEvent()

        object CaptchaSentEvent : LogoffEvent()
    }
}
