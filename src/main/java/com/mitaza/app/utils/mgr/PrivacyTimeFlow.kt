/*
 * Emits the PrivacyTimeKey string from every upstream Preferences snapshot, substituting an empty
 * string when the key is absent, so collectors never receive null.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PrivacyTimeFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { preferences ->
            val value = preferences[MitaZaLocalRepositoryImpl.PreferenceKeys.PrivacyTimeKey] ?: ""
            collector.emit(value)
        }
    }
}
