/*
 * Presents a Preferences flow as a Boolean flow. Each collect runs the source through a new
 * IsShareAudioCollector, so every snapshot gives one value.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsShareAudioFlow (private val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(IsShareAudioCollector(collector))
    }
}
