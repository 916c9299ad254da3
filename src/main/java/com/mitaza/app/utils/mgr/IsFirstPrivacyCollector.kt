/*
 * Reads PreferenceKeys.PrivacyKey from each Preferences snapshot and emits it downstream, one
 * Boolean per snapshot. If the key has never been written, it emits true.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

internal class IsFirstPrivacyCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.PrivacyKey] ?: true)
    }
}
