/*
 * Turns each Preferences snapshot into the stored custom sort code and forwards it downstream,
 * substituting 0 when the key has never been written.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences

import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl

import kotlinx.coroutines.flow.FlowCollector

class CustomizeSortCollector(private val downstream: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val it = value
        downstream.emit(it!![MitaZaLocalRepositoryImpl.PreferenceKeys.CustomizeSortKey] ?: 0)
    }
}
