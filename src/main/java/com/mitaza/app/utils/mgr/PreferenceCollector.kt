/*
 * Builds one UserPreferences from each Preferences snapshot and emits it downstream. A missing id,
 * login name, password or token becomes an empty string. The stored state string is matched
 * against the UserState names to choose the state.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl.PreferenceKeys
import com.mitaza.app.entity.UserPreferences
import com.mitaza.app.utils.UserState
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceCollector(private val collector: FlowCollector<UserPreferences>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val userPreferences = UserPreferences(
            id = value[PreferenceKeys.UserIdKey] ?: "",
            loginName = value[PreferenceKeys.UserKey] ?: "",
            password = value[PreferenceKeys.PasswordKey] ?: "",
            token = value[PreferenceKeys.TokenKey] ?: "",
            state = when(value[PreferenceKeys.LastStateKey]) {
                UserState.PERSONAL.name -> {
                    UserState.PERSONAL
                }
                UserState.ENTERPRISE.name -> {
                    UserState.ENTERPRISE
                }
                else -> {
                    // Any other stored value falls back to TOURIST, and so does a missing key. The
                    // match is exact and case-sensitive, so "personal" also gives TOURIST.
                    UserState.TOURIST
                }
            }
        )
        collector.emit(userPreferences)
    }
}
