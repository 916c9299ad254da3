/*
 * Emits the stored intensityKey value, or 255 when unset, for each upstream Preferences snapshot,
 * so any settings change produces a new Int even if intensity is unchanged.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GlobalIntensityFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect { preferences ->
            val value = preferences[MitaZaLocalRepositoryImpl.PreferenceKeys.intensityKey] ?: 255
            collector.emit(value)
        }
    }
}
