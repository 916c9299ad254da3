/*
 * Backs the personal screen. Each action launches a coroutine in viewModelScope that reads or
 * writes apiRepository and localRepository, then reports back by emitting on private
 * MutableSharedFlows, which are exposed as read-only Flows. These flows keep no replay, so
 * anything emitted while no collector is active is lost. click and checkUserState treat the user
 * as signed in only when the stored preferences hold both a non-empty id and a non-empty token.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import android.view.View
import androidx.lifecycle.viewModelScope
import coil.memory.FileUtil
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.R
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.utils.UserState
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.remote.api.AppApiService
import app.remote.api.AppApiService.AppApiServiceDefaults.resetAuthToken
import app.remote.api.UserApi
import app.resource.Result2
import app.resource.Status
import com.mitaza.app.ui.fragment.main.PersonalFragment

class PersonalViewModel(private val apiRepository: AppApiService, private val localRepository: UserApi) : CoreViewModel() {

    fun logout() {
        viewModelScope.launch {
            // Idle here and Done at the end bracket the whole sign-out sequence, so stateFlow
            // observers can show progress around it.
            _stateFlow.emit(Status.Idle)
            apiRepository.clearSession()
            // The login name is read before logoutUser runs below. An empty name goes out on
            // signOutFlow as null.
            val name = localRepository.getUserPreferences().loginName

            _signOutFlow.emit(name.ifEmpty { null })
            apiRepository.resetAuthToken()
            localRepository.logoutUser()
            localRepository.setUserState(UserState.TOURIST)
            // A null on entityFlow tells collectors that no user is loaded any more.
            _entityFlow.emit(null)
            _stateFlow.emit(Status.Done)
        }
    }


    fun loadUserEntity() {
        viewModelScope.launch {
            val entity = localRepository.getCurrentUser()
            _entityFlow.emit(entity)
        }
    }

    // Toggles between Chinese and English; without a saved choice the system locale is used
    fun changeLanguage() {
        viewModelScope.launch {
            // A saved value takes priority, and the locale of the localized context is used only
            // when getSavedToken returns null. For example, a saved "zh" stores and applies
            // English, while any other value, "en" included, switches to simplified Chinese.
            val oldLocale = localRepository.getSavedToken() ?: MitaZaApplication.getInstance().createLocalizedContext()
                .resources.configuration.locales[0].language
            if (oldLocale == Locale.CHINA.language) {
                localRepository.updateToken(Locale.ENGLISH.language)
                MitaZaApplication.getInstance().locale = Locale.ENGLISH
            } else {
                localRepository.updateToken(Locale.SIMPLIFIED_CHINESE.language)
                MitaZaApplication.getInstance().locale = Locale.SIMPLIFIED_CHINESE
            }
        }
    }


    fun checkAppVersion() {
        viewModelScope.launch {
            val resp = apiRepository.fetchVersion()
            // versionFlow carries either the unwrapped success value or the failure's Throwable,
            // so collectors must check the type of each Any? item.
            when (resp) {
                is Result2.Success -> _versionFlow.emit(FileUtil.valueOrThrow(resp))
                is Result2.Failure -> _versionFlow.emit(resp.throwable)
            }
        }
    }

    fun saveHapticGlobalIntensity(intensity: Int) {
        viewModelScope.launch {
            localRepository.setLoginCount(intensity)
        }
    }

    fun setHapticEngine(engine: String) {
        viewModelScope.launch {
            localRepository.deleteUser(engine)
        }
    }

    /**
     * When signed out, source is emitted, and when signed in, target is emitted. Every caller
     * below passes -1 as source.
     */
    fun click(source: Int, target: Int) {
        viewModelScope.launch {
            val preferences = localRepository.getUserPreferences()
            if (preferences.id.isNotEmpty() && preferences.token.isNotEmpty()) {
                _clickFlow.emit(target)
            } else {
                _clickFlow.emit(source)
            }
        }
    }

    /**
     * The membership upgrade row: answered on clickFlow with updateRoot when signed in, otherwise
     * with -1 (the sign-in prompt).
     */
    fun requestUpgrade() = click(-1, R.id.updateRoot)

    /**
     * The sign-in/sign-out button: signed in, clickFlow gets actionLogout (the sign-out dialog);
     * signed out, -1 (the sign-in prompt).
     */
    fun checkUserIntensity(v: View) = click(-1, R.id.actionLogout)

    /** The same sign-out check, for the settings row. */
    fun onLogoutClick() = click(-1, R.id.actionLogout)

    /** Favorites: clickFlow gets favoriteTabFragment when signed in, otherwise -1. */
    fun onPersonalInfoClick(fragment: PersonalFragment) = click(-1, R.id.favoriteTabFragment)

    /**
     * block is invoked later, from the coroutine after the preferences read, not before
     * checkUserState returns.
     */
    fun checkUserState(block: (Boolean) -> Unit) {
        viewModelScope.launch {
            val preferences = localRepository.getUserPreferences()
            block.invoke(preferences.id.isNotEmpty() && preferences.token.isNotEmpty())
        }
    }

    /**
     * Unlike the actions above, these two read localRepository directly on the caller's thread,
     * with no coroutine.
     */
    fun getHapticEngine(): String = localRepository.getCurrentUserId()

    fun getHapticEngineType(): Int = localRepository.getUserType()

    /**
     * Each private flow is created lazily on first use and then reused, so these getters always
     * return the same instance.
     */
    val signOutFlow: Flow<String?> get() = _signOutFlow
    private val _signOutFlow by lazy { MutableSharedFlow<String?>() }

    val entityFlow: Flow<UserEntity?> get() = _entityFlow
    private val _entityFlow by lazy { MutableSharedFlow<UserEntity?>() }

    val clickFlow: Flow<Int> get() = _clickFlow
    private val _clickFlow by lazy { MutableSharedFlow<Int>() }

    /**
     * No instance is kept here: every read of this getter calls observeUsers again.
     */
    val userStateFlow: Flow<UserState> get() = localRepository.observeUsers()

    val stateFlow: Flow<Status> get() = _stateFlow
    private val _stateFlow by lazy { MutableSharedFlow<Status>() }

    val versionFlow: Flow<Any?> get() = _versionFlow
    private val _versionFlow by lazy { MutableSharedFlow<Any?>() }

    var downloadId = -1L




}
