package com.mitaza.app.ui.fragment.login

import androidx.lifecycle.viewModelScope
import app.remote.api.AppApiService
import app.remote.api.HeApi
import app.remote.api.UserApi
import app.resource.Result2
import app.resource.Status
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.domain.model.NetworkUnavailable
import com.mitaza.app.entity.LoginResult
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.utils.AesUtils
import com.mitaza.app.utils.UserState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Logs in with account and password and keeps the list of accounts that logged in on this device.
 * Events go through a channel, so each Status is delivered to one collector.
 */
class LoginViewModel(
    private val apiRepository: AppApiService,
    private val localRepository: UserApi,
    private val heRepository: HeApi
) : CoreViewModel() {

    private val eventChannel = Channel<Status>()
    val eventFlow: Flow<Status> = eventChannel.receiveAsFlow()

    /**
     * Emits the login result once the session is stored. No replay, so only a collector active at
     * that moment sees it.
     */
    private val _loginFlow by lazy { MutableSharedFlow<LoginResult>() }
    val loginFlow: Flow<LoginResult> get() = _loginFlow.asSharedFlow()

    /**
     * A state flow, so a collector that starts after getUserInfoHis still gets the last list.
     * It holds an empty list until the stored accounts are read.
     */
    private val _recentUser = MutableStateFlow<List<UserEntity>>(emptyList())
    val recentUser: Flow<List<UserEntity>> get() = _recentUser.asStateFlow()

    var recentList: List<UserEntity> = emptyList()
        private set

    /**
     * Loads the accounts stored by earlier logins, most recent first.
     */
    fun getUserInfoHis() {
        viewModelScope.launch {
            val users = localRepository.fetchAllUsers() ?: emptyList()
            recentList = users
            _recentUser.value = users
        }
    }

    /**
     * Idle is sent before the request. The password is sent AES-encrypted, and that form is
     * stored for the silent re-login; the account UUID goes along as uuid.
     */
    fun loginFlow(email: String, pass: String) {
        viewModelScope.launch {
            eventChannel.send(Status.Idle)
            // If encryption returns null, the plain value is sent instead.
            val pwd = AesUtils.encrypt(pass) ?: pass
            val uuid = localRepository.getUserName()
            when (val resp = apiRepository.loginWithCredentials(email, pwd, uuid)) {
                is Result2.Success -> handleSuccess(resp.value, pwd, uuid)
                is Result2.Failure -> handleFailure(resp.throwable)
            }
        }
    }

    private suspend fun handleSuccess(result: LoginResult, pass: String, uuid: String) {
        // Any roleCode other than "user" is treated as ENTERPRISE.
        val userState = if (result.userInfo.roleCode == "user")
            UserState.PERSONAL
        else UserState.ENTERPRISE
        apiRepository.setAuthToken(result.token)
        localRepository.updateUser(result.token, result.userInfo, userState, pass, uuid)
        localRepository.setUserState(userState)
        eventChannel.send(Status.Done)
        _loginFlow.emit(result)
    }

    /**
     * NetworkUnavailable gives -500, MitaZaException keeps its own code (511 wrong password, 603
     * banned, 604 unknown account) and anything else gives 0.
     */
    private suspend fun handleFailure(e: Throwable) {
        when (e) {
            is NetworkUnavailable -> eventChannel.send(Status.Failure(-500, e))
            is MitaZaException -> eventChannel.send(Status.Failure(e.code, e))
            else -> eventChannel.send(Status.Failure(0, e))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Closing the channel ends collection of eventFlow.
        eventChannel.close()
    }
}
