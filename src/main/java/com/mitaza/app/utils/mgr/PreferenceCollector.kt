package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl.PreferenceKeys
import com.mitaza.app.entity.UserPreferences
import com.mitaza.app.utils.UserState
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceCollector(private val collector: FlowCollector<UserPreferences>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Absent string keys become empty strings, never null.
        val userPreferences = UserPreferences(
            userId = value[PreferenceKeys.lastLoginUserId] ?: "",
            lastLoginUser = value[PreferenceKeys.lastLoginUser] ?: "",
            loginPassword = value[PreferenceKeys.loginPassword] ?: "",
            lastLoginToken = value[PreferenceKeys.lastLoginToken] ?: "",
            loginState = when(value[PreferenceKeys.lastLoginState]) {
                // Matching uses exact enum names, so renaming a constant turns saved values into
                // TOURIST.
                UserState.PERSONAL.name -> {
                    UserState.PERSONAL
                }
                UserState.ENTERPRISE.name -> {
                    UserState.ENTERPRISE
                }
                else -> {
                    // Covers a null, unknown or differently cased stored state.
                    UserState.TOURIST
                }
            }
        )
        collector.emit(userPreferences)
    }
}
