/*
 * Presents a Preferences flow as a Boolean flow. Collecting it collects the source through a new
 * IsFirstPrivacyCollector, so nothing is read until the flow is collected.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsFirstPrivacyFlow(private val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(IsFirstPrivacyCollector(collector))
    }
}
