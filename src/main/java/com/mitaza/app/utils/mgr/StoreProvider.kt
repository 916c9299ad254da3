/*
 * Acts as a function returning the application's preferences DataStore, read from the application
 * instance on each call.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.mitaza.app.MitaZaApplication

object StoreProvider : () -> DataStore<Preferences> {
    override operator fun invoke(): DataStore<Preferences> = MitaZaApplication.getInstance().dataStore
}
