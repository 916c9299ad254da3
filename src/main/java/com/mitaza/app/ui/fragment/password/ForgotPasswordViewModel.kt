/*
 * Drives a password-reset flow through a series of screen states, calling AppApiService for each
 * step and reporting progress on a one-shot Status channel. checkEmail stores the email that every
 * later call reads. sendEmail moves the state to VerifyEmail, checkEmailCode moves it to
 * NewPassword, and checkNewPassword ends with a quit signal. Each step first sends Status.Idle,
 * then sends Done or a Failure, and errors go through handleFailure.
 */
package com.mitaza.app.ui.fragment.password

import androidx.lifecycle.viewModelScope
import app.remote.api.AppApiService
import app.remote.api.UserApi
import app.resource.Result2
import app.resource.Status
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.ForgotState
import com.mitaza.app.utils.AesUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(
    private val apiRepository: AppApiService,
    private val localRepository: UserApi
) : CoreViewModel() {
    var saveEmail: String? = null
    /**
     * A rendezvous channel: each send suspends until the collector of eventFlow takes the value,
     * and each value reaches only one collector.
     */
    private val event = Channel<Status>()
    val eventFlow: Flow<Status> = event.receiveAsFlow()
    /**
     * A StateFlow replays its current value to new collectors and drops an emission equal to the
     * value it already holds.
     */
    private val forgotStateSource by lazy {
        MutableStateFlow<ForgotState>(ForgotState.ForgotPassword)
    }
    /**
     * Has no replay or buffer, so a quit signal emitted while nobody is collecting is lost.
     */
    private val quitPasswordSource by lazy { MutableSharedFlow<Any>() }
    /**
     * Kept apart from forgotStateSource and changed only by assignment, never by emissions.
     */
    var currentState: ForgotState = ForgotState.ForgotPassword

    /**
     * A MitaZaException keeps its own code, and any other error is reported with the fixed code
     * -500.
     */
    private suspend fun handleFailure(error: Throwable) = when (error) {
        is MitaZaException -> event.send(Status.Failure(error.code, error))
        else -> event.send(Status.Failure(-500, error))
    }

    val forgotStateFlow: Flow<ForgotState> get() = forgotStateSource.asSharedFlow()

    val quitForgotPassword: Flow<Any> get() = quitPasswordSource.asSharedFlow()

    /**
     * Re-emits the stored state, which is ForgotPassword unless currentState has been reassigned.
     */
    fun init() {
        updateForgotState(currentState)
    }

    override fun onCleared() {
        super.onCleared()
        // Closing the channel completes the flow returned by receiveAsFlow for its collector.
        event.close()
    }

    fun checkEmail(email: String) {
        saveEmail = email
        viewModelScope.launch {
            event.send(Status.Idle)
            // Reads the email stored just above, so the non-null assertion holds here.
            val ret = apiRepository.deleteEffect(saveEmail!!)
            when (ret) {
                // Error 703 sends the email right away and moves on to verification
                is Result2.Failure -> if (ret.throwable is MitaZaException &&
                    ret.throwable.code == 703
                ) {
                    sendEmail(isSkip = true)
                } else {
                    handleFailure(ret.throwable)
                }
                is Result2.Success -> event.send(Status.Failure(0, null))
            }
        }
    }

    fun checkEmailCode(code: String) {
        viewModelScope.launch {
            event.send(Status.Idle)
            // Needs saveEmail set by checkEmail, or assigned, first.
            val ret = apiRepository.submitFeedback(code, saveEmail!!, 2)
            when (ret) {
                is Result2.Failure -> handleFailure(ret.throwable)
                is Result2.Success -> {
                    event.send(Status.Done)
                    forgotStateSource.emit(ForgotState.NewPassword)
                }
            }
        }
    }

    fun checkNewPassword(password: String) {
        viewModelScope.launch {
            val encryptPwd = AesUtils.encrypt(password)
            // Idle is sent before the null check, so a failed encryption leaves the UI with Idle
            // and no Done or Failure.
            event.send(Status.Idle)
            // Nothing is submitted when the password cannot be encrypted
            if (encryptPwd == null) return@launch
            // The same encrypted value fills both password arguments.
            val ret = apiRepository.uploadEffect(saveEmail!!, encryptPwd, encryptPwd)
            when (ret) {
                is Result2.Failure -> handleFailure(ret.throwable)
                is Result2.Success -> {
                    event.send(Status.Done)
                    quitPasswordSource.emit("")
                }
            }
        }
    }

    /**
     * With isSkip true, which is the 703 path from checkEmail, a success moves the state to
     * VerifyEmail. With false, a success only reports Done and the state stays unchanged.
     */
    fun sendEmail(isSkip: Boolean) {
        viewModelScope.launch {
            event.send(Status.Idle)
            val ret = apiRepository.updateEffectRating(saveEmail!!, 2)
            when (ret) {
                is Result2.Failure -> handleFailure(ret.throwable)
                is Result2.Success -> {
                    event.send(Status.Done)
                    if (isSkip) {
                        forgotStateSource.emit(ForgotState.VerifyEmail)
                    }
                }
            }
        }
    }

    fun updateForgotState(state: ForgotState) {
        // Launches a coroutine because emit suspends; emitting the state the flow already holds
        // has no effect.
        viewModelScope.launch { forgotStateSource.emit(state) }
    }
}
