/*
 * Presents a Preferences flow as a UserPreferences flow. Each collect passes the source through
 * its own PreferenceCollector, so every snapshot yields exactly one UserPreferences.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.entity.UserPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceFlow(private val source: Flow<Preferences>) : Flow<UserPreferences> {
    override suspend fun collect(collector: FlowCollector<UserPreferences>) {
        source.collect(PreferenceCollector(collector))
    }
}
