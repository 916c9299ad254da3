/*
 * Produces an edit lambda that writes the time string under the privacy time key; nothing is
 * stored until it runs.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.MutablePreferences
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl

internal fun privacyTimeEdit(time: String): suspend (MutablePreferences) -> Unit = { it ->
    val key = MitaZaLocalRepositoryImpl.PreferenceKeys
    it[key.PrivacyTimeKey] = time
}
