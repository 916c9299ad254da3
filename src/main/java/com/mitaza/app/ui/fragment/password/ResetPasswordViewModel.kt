/*
 * Runs the reset-password screen's network work. submit encrypts two inputs, calls login with them
 * and, on success, installs the returned token and saves the user locally. It reports LOADING,
 * then SUCCESS or FAILURE, through a single-consumer event channel. Failures carrying a
 * MitaZaException code are mapped to localized messages by HTTP status; other errors pass on their
 * own message. signOut clears the token and the local user, sets the tourist state, then emits on
 * signOutFlow. The channel is closed when the ViewModel is cleared.
 */
package com.mitaza.app.ui.fragment.password

import androidx.lifecycle.viewModelScope
import app.remote.api.AppApiService
import app.remote.api.AppApiService.AppApiServiceDefaults.resetAuthToken
import app.remote.api.UserApi
import app.resource.Result2
import coil.memory.FileUtil
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.LoginResult
import com.mitaza.app.utils.AesUtils
import com.mitaza.app.utils.Resource2
import com.mitaza.app.utils.Status
import com.mitaza.app.utils.UserState
import java.net.HttpURLConnection
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ResetPasswordViewModel(
    private val apiRepository: AppApiService,
    private val localRepository: UserApi
) : CoreViewModel() {

    /** Khởi tạo data */
    private val event = Channel<Resource2<Any>>()
    /**
     * receiveAsFlow delivers each event to only one collector. The default rendezvous Channel
     * makes each send suspend until a collector receives it.
     */
    val eventFlow: Flow<Resource2<Any>> = event.receiveAsFlow()

    /**
     * Sign out
     */
    private val _signOutFlow: MutableSharedFlow<Any> by lazy { MutableSharedFlow<Any>() }
    /**
     * Read-only view of a SharedFlow with no replay, so an emission made while nothing is
     * collecting is dropped.
     */
    val signOutFlow: Flow<Any> get() = _signOutFlow.asSharedFlow()

    /**
     * Submit
     */
    fun submit(old: String, new1: String, confirm: String) = viewModelScope.launch {
        // Sent before the request, so the UI can show progress. It suspends until eventFlow is
        // collected.
        event.send(Resource2(Status.LOADING, null, null))
        // If encryption returns null, the plain input is sent instead. The first argument is used
        // as the login username.
        val username = AesUtils.encrypt(old) ?: old
        val pass = AesUtils.encrypt(new1) ?: new1
        val response = apiRepository.login(username, pass)
        when {
            // The value is cast to LoginResult, so any other type throws ClassCastException inside
            // the coroutine.
            response is Result2.Success -> handleSuccess(FileUtil.valueOrThrow(response) as LoginResult, pass)
            response is Result2.Failure -> handleFailure(response.throwable)
        }
    }
    /**
     * Sign out
     */
    fun signOut() = viewModelScope.launch {
        // The token and local user are cleared before the emit, so signOutFlow collectors see the
        // signed-out state.
        apiRepository.resetAuthToken()
        localRepository.logoutUser()
        localRepository.setUserState(UserState.TOURIST)
        _signOutFlow.emit(Unit)
    }


    private suspend fun handleSuccess(result: LoginResult, pass: String) {
        // Only the exact role code "user" maps to PERSONAL; every other code becomes ENTERPRISE.
        val userState = if (result.userInfo.roleCode == "user")
            UserState.PERSONAL
        else UserState.ENTERPRISE
        // The token goes to the API service before the local save, and SUCCESS is sent last, after
        // both are done.
        apiRepository.setAuthToken(result.token)
        val user = localRepository.getUserName()
        // pass is the value built in submit, encrypted unless encryption returned null. The
        // previously stored user name is passed along with it.
        localRepository.updateUser(result.token, result.userInfo, userState, pass, user)
        event.send(Resource2(Status.SUCCESS, null, null))
    }

    private suspend fun handleFailure(throwable: Throwable) {
        if (throwable is MitaZaException) {
            // 401 and 403 share the unauthorized message and keep their code. 500, 502 and 501 map
            // to fixed messages with a null code. Other codes use the exception message.
            when (throwable.code) {
                HttpURLConnection.HTTP_UNAUTHORIZED -> event.send(
                    Resource2(
                        Status.FAILURE,
                        throwable.code,
                        AppUtils.getString(R.string.text_unauthorized)
                    )
                )
                HttpURLConnection.HTTP_FORBIDDEN -> event.send(
                    Resource2(
                        Status.FAILURE,
                        throwable.code,
                        AppUtils.getString(R.string.text_unauthorized)
                    )
                )
                HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_BAD_GATEWAY -> event.send(
                    Resource2(
                        Status.FAILURE,
                        null,
                        AppUtils.getString(R.string.text_service_maintenance)
                    )
                )
                HttpURLConnection.HTTP_NOT_IMPLEMENTED -> event.send(
                    Resource2(
                        Status.FAILURE,
                        null,
                        AppUtils.getString(R.string.text_not_connected_internet)
                    )
                )
                else -> event.send(
                    Resource2(
                        Status.FAILURE,
                        null,
                        throwable.message.orEmpty()
                    )
                )
            }
        } else {
            // Errors that are not MitaZaException carry only their message, which becomes empty
            // when null.
            event.send(
                Resource2(
                    Status.FAILURE,
                    null,
                    throwable.message.orEmpty()
                )
            )
        }
    }

    /** Process something when ViewModel clearing */
    override fun onCleared() {
        super.onCleared()
        // Closing the channel completes any eventFlow collection after the base cleanup has run.
        event.close()
    }
}
