/*
 * A suspend function object that writes the fixed show value to PreferenceKeys.redPointKey in the
 * MutablePreferences it gets. It fits anywhere that takes a suspend (MutablePreferences) -> Unit,
 * such as a DataStore edit block.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.MutablePreferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl.PreferenceKeys

internal class SetDynamicRedPointLambda(private val show:Boolean) : suspend (MutablePreferences) -> Unit{
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[PreferenceKeys.redPointKey] = show
    }
}
