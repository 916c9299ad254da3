/*
 * Emits the String stored under the caller-supplied key for each upstream Preferences snapshot, so
 * one class serves any string preference; an unset key yields the text "{}".
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ToppingListFlow(
    private val upstream: Flow<Preferences>,
    private val key: Preferences.Key<String>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { preferences ->
            val value = preferences[key] ?: "{}"
            collector.emit(value)
        }
    }
}
