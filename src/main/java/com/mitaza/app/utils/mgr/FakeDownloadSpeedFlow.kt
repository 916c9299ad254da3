/*
 * Turns each upstream Preferences snapshot into the Int stored under fakeCopyTimeKey, emitting one
 * value per snapshot; nothing runs until a collector starts.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FakeDownloadSpeedFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect { preferences ->
            val rawValue = preferences[MitaZaLocalRepositoryImpl.PreferenceKeys.fakeCopyTimeKey] ?: (5 * 1024 * 1024) // 默认5MB
            // Both a missing key and a stored 0 end up as 5 * 1024 * 1024 = 5242880, while
            // negative values pass through unchanged.
            val value = if (rawValue == 0) (5 * 1024 * 1024) else rawValue //避免出现0
            collector.emit(value)
        }
    }
}
