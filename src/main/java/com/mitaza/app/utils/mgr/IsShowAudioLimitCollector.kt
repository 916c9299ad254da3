/*
 * Reads PreferenceKeys.audioTipsKey from each Preferences snapshot and emits it downstream as a
 * Boolean. If the key is missing, it emits true, so the flag is on until something stores false.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

internal class IsShowAudioLimitCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.audioTipsKey] ?: true)
    }
}
