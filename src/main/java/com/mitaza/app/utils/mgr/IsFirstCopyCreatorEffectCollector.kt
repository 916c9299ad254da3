/*
 * Turns each DataStore Preferences snapshot into the Boolean stored under the given key, and emits
 * true when that key is absent.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class IsFirstCopyCreatorEffectCollector(private val collector: FlowCollector<Boolean>,private val key:Preferences.Key<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[key] ?: true)
    }
}
