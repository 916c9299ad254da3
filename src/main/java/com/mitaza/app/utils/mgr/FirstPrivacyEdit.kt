/*
 * Returns a coroutine block that, when launched, opens one DataStore edit recording the privacy
 * flag and current time.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.edit
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl
import com.mitaza.app.utils.TimeUtils
import kotlinx.coroutines.CoroutineScope

internal fun firstPrivacyEdit(
    state: Boolean
): suspend CoroutineScope.() -> Unit = {
    PreferencesUtil.store.edit {
        // Both keys are set in the same edit, so they are saved together.
        with(MitaZaLocalRepositoryImpl.PreferenceKeys) {
            it[PrivacyKey] = state
            it[PrivacyTimeKey] = TimeUtils.currentDateTime()
        }
    }
}
