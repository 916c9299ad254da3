/*
 * Emits PreferenceKeys.shareOptionKey from each Preferences snapshot as a Boolean. Unlike the
 * privacy and audio-limit collectors, a missing key gives false, not true.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

internal class IsShareAudioCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.shareOptionKey] ?: false)
    }
}
