/*
 * Produces an edit lambda that stores the engine string under the type key when run.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.MutablePreferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl

internal fun hapticEngineEdit(engine: String): suspend (MutablePreferences) -> Unit = { it ->
    val key = MitaZaLocalRepositoryImpl.PreferenceKeys
    it[key.MitaZaTypeKey] = engine
}
