/*
 * Presents a Preferences flow as a Boolean flow. Each collect runs the source through a new
 * IsShowAudioLimitCollector, one Boolean per snapshot.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsShowAudioLimitFlow(private val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(IsShowAudioLimitCollector(collector))
    }
}
