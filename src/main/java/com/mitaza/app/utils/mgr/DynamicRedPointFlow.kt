/*
 * Maps each Preferences snapshot from the upstream flow to the red point flag, emitting one
 * Boolean per snapshot with no deduplication.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DynamicRedPointFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { preferences ->
            val value = preferences[MitaZaLocalRepositoryImpl.PreferenceKeys.redPointKey] ?: true // 默认红点开启
            collector.emit(value)
        }
    }
}
