/*
 * Builds an edit lambda that stores the boolean under whichever key the caller passes.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun firstCopyCreatorEffectEdit(
    key: Preferences.Key<Boolean>,
    first: Boolean
): suspend (MutablePreferences) -> Unit = { it ->
    it[key] = first
}
