/*
 * Exposes a Preferences flow as an Int flow by collecting upstream through CustomizeSortCollector,
 * so each collection starts its own upstream collection.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CustomizeSortFlow(private val upstream: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(CustomizeSortCollector(collector))
    }
}
