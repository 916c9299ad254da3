package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

object PreferencesUtil {

    /**
     * Resolved on first use rather than when the object loads, so context must be ready by the
     * first read or write.
     */
    private val store by lazy {
        context.dataStore
    }

    suspend fun setDynamicRedPoint() {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.showDynamicRedPoint] = false }
    }

    val hapticEngine: Flow<String?>
        get() = store.data.map {
            it[MitaZaLocalRepositoryImpl.PreferenceKeys.hapticEngine]
        }

    /**
     * Turns the stored engine name into a code. For example, "Tencent" gives 1. An unset value or
     * any other name gives -1.
     */
    suspend fun getHapticEngineType(): Int {
        return when (hapticEngine.first()) {
            "Google" -> 0
            "Tencent" -> 1
            "MitaZa" -> 2
            else -> -1
        }
    }

    suspend fun setHapticEngine(engine: String?) {
        withContext(Dispatchers.IO) {
            // A null engine is stored as "Google", so the type read back afterwards is 0, never
            // -1.
            store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.hapticEngine] = engine ?: "Google" }
        }
    }

    suspend fun setFirstPrivacy() {
        withContext(Dispatchers.IO) {
            store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.firstPrivacy] = false }
        }
    }

    /**
     * The key is the customizeTopping prefix plus id. Every null id maps to the bare prefix, so
     * those calls overwrite one shared entry.
     */
    suspend fun putToppingList(id: String?, data: String) {
        val key =
            stringPreferencesKey(MitaZaLocalRepositoryImpl.PreferenceKeys.customizeTopping + (id ?: ""))
        store.edit { it[key] = data }
    }

    suspend fun setPrivacyTime(time: String?) {
        withContext(Dispatchers.IO) {
            // A null time is stored as an empty string.
            store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.privacyTime] = time ?: "" }
        }
    }

    suspend fun setShareAudio(share: Boolean) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.shareAudio] = share }
    }

    suspend fun setFakeDownloadSpeed(speed: Int) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.fakeDownloadSpeed] = speed }
    }

    val customizeSort: Flow<Int>
        get() = store.data.map {
            // Reads 0 until a sort code has been written.
            it[MitaZaLocalRepositoryImpl.PreferenceKeys.customizeSort] ?: 0
        }

    suspend fun setCustomizeSort(sortCode: Int) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.customizeSort] = sortCode }
    }

    suspend fun setGlobalIntensity(intensity: Int) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.globalIntensity] = intensity }
    }

    suspend fun setShowAudioLimit() {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.showAudioLimit] = false }
    }

    suspend fun setToken(token: String) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.lastLoginToken] = token }
    }

    /**
     * Each uuid has its own flag. A null uuid uses the bare name.
     */
    suspend fun setFirstCopyCreatorEffect(uuid: String?) {
        val key =
            booleanPreferencesKey("First_Copy_Creator_Effect" + (uuid ?: ""))
        store.edit {
            it[key] = false
        }
    }
}
