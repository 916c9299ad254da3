/*
 * Presents a Preferences flow as a Boolean flow. Each collect subscribes to the source and passes
 * every snapshot through an IsFirstCopyCreatorEffectCollector built with this key, so nothing is
 * read until the flow is collected.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsFirstCopyCreatorEffectFlow(private val source: Flow<Preferences>,private val key:Preferences.Key<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(IsFirstCopyCreatorEffectCollector(collector,key))
    }
}
