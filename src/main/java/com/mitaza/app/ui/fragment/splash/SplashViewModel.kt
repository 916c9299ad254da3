/*
 * SplashViewModel drives the splash screen and the privacy prompts. check() runs a 3.5-second
 * minimum wait alongside restoring the stored session, saves the resulting UserState in token, and
 * only then chooses a privacy flow. VIP users get true on showFirstPrivacyFlow; other users get
 * exactly one value on showUpdatePrivacyFlow. All flows are MutableSharedFlow with no replay, so a
 * value emitted before the UI starts collecting is dropped.
 */
package com.mitaza.app.ui.fragment.splash

import androidx.lifecycle.viewModelScope
import app.remote.api.AppApiService
import app.remote.api.LocalEffectApi
import app.remote.api.UserApi
import coil.memory.FileUtil
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.utils.UserState
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.log.LogWrapper
import app.remote.api.AppApiService.AppApiServiceDefaults.resetAuthToken
import kotlinx.coroutines.delay
import app.resource.Result2

class SplashViewModel(
    private val apiRepository: AppApiService,
    private val localRepository: UserApi,
    private val assetsRepository: LocalEffectApi
) :
    CoreViewModel() {

    /**
     * Stays TOURIST until check() finishes, so calling updateUserState() earlier stores TOURIST.
     */
    var token = UserState.TOURIST

    /**
     * Runs when no usable stored session exists, so neither the API client nor local storage keeps
     * stale credentials.
     */
    private suspend fun clearAuth() {
        apiRepository.resetAuthToken()
        localRepository.logoutUser()
    }

    var name: String? = null

    private val _updatePrivacyFlow = MutableSharedFlow<Boolean>();

    /**
     * VIP users skip the server time check entirely.
     */
    private suspend fun getFirstPrivacy() {
        val isVip = localRepository.isVip()
        if (isVip) {
            _firstPrivacyFlow.emit(true)
            return
        }
        getUpdatePrivacy();
    }

    val showUpdatePrivacyFlow: Flow<Boolean>
        get() = _updatePrivacyFlow.asSharedFlow()
    private val _videoFlow = MutableSharedFlow<String>()

    private val _firstPrivacyFlow = MutableSharedFlow<Boolean>();

    val showFirstPrivacyFlow: Flow<Boolean>
        get() = _firstPrivacyFlow.asSharedFlow()

    val videoFlow: Flow<String>
        get() = _videoFlow.asSharedFlow()


    // Emits true when the online privacy policy time is later than the stored one.
    private suspend fun getUpdatePrivacy() {

        val privacyTime = localRepository.getDeviceId()

        // Every branch emits once: a Failure result, or a parse exception from either string,
        // emits false.
        when (val result = apiRepository.fetchToken()) {
            is Result2.Success -> {
                val onlineTime = FileUtil.valueOrThrow(result) as String
                try {
                    // Both timestamps use the same pattern. For example, an online time of 10:00
                    // against a stored 12:00 gives isExpired true, so false is emitted (no update
                    // prompt).
                    val isExpired = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .parse(onlineTime).time <=
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                .parse(privacyTime).time
                    _updatePrivacyFlow.emit(!isExpired)
                } catch (_: Exception) {
                    _updatePrivacyFlow.emit(false)
                }
            }

            is Result2.Failure -> {
                _updatePrivacyFlow.emit(false)
            }
        }
    }

    fun check() {
        viewModelScope.launch {
            // Keeps the splash visible for at least 3.5 seconds.
            val job = async {
                delay(3500)
            }

            // Runs concurrently with the delay. The session is restored only when the token is
            // non-empty and a current user exists, and name is set as a side effect.
            val useUserJob = async {
                val userPreferences = localRepository.getUserPreferences()
                val userEntity = localRepository.getCurrentUser()
                LogWrapper.instance.debug("SplashViewModel", "check: $userPreferences")
                return@async if (userPreferences.token.isNotEmpty() && userEntity != null) {
                    name = userPreferences.loginName
                    apiRepository.setAuthToken(userPreferences.token)
                    userPreferences.state
                } else {
                    clearAuth()
                    UserState.TOURIST
                }
            }
            // Waiting on both jobs makes the total time the longer of the two, not their sum.
            job.join()
            token = useUserJob.await()
            // Runs after token is assigned, so observers of the privacy flows see the final state.
            getFirstPrivacy()
        }
    }


    fun playSplash() {
        viewModelScope.launch {
            val uri =
                assetsRepository.resolveEffectPath("feedback/splash0418")
            // Dropped if videoFlow has no collector yet.
            _videoFlow.emit(uri)
        }
    }

    fun setFirstPrivacy() {
        viewModelScope.launch {
            LogWrapper.instance.debug(TAG, "setFirstPrivacy");
            localRepository.refreshUserSession()
        }
    }

    fun updateUserState() {
        viewModelScope.launch {
            localRepository.setUserState(token)
        }
    }

    fun setPrivacyTime() {
        viewModelScope.launch {
            // Launched in viewModelScope, so the write is cancelled if the ViewModel is cleared
            // first.
            val current = TimeUtils.currentDateTime()
            localRepository.removeUser(current)
        }
    }
}
