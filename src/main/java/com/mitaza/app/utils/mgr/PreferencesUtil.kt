/*
 * Gives central read and write access to the app's DataStore preferences. Reads return Flows over
 * store.data, built either with dedicated wrapper flow classes or with inline map calls, and they
 * re-emit whenever any stored preference changes. Writes are suspend functions that go through
 * store.edit, and some switch to Dispatchers.IO first. Several keys are composed at call time from
 * a base name plus an optional id, so the getter and setter for such a value must build the same
 * string.
 */
package com.mitaza.app.utils.mgr

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl
import com.mitaza.app.entity.UserPreferences

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

object PreferencesUtil {

    /**
     * The JvmName rename stops this property's getter from clashing with getStore() on the JVM,
     * and lazy defers building StoreProvider until first use.
     */
    @get:JvmName("store")
    val store by lazy {
        StoreProvider()
    }

    fun getStore() = store

    val preference: Flow<UserPreferences>
        get() = PreferenceFlow(store.data)

    fun getHapticEngine(): Flow<String> = HapticEngineFlow(store.data)

    suspend fun setMitaZaType(engine: String) {
        store.edit(hapticEngineEdit(engine))
    }

    fun isFirstPrivacy(): Flow<Boolean> = IsFirstPrivacyFlow(store.data)

    suspend fun finishFirstPrivacy() {
        withContext(Dispatchers.IO, firstPrivacyEdit(false))
    }

    fun getPrivacyTime(): Flow<String> = PrivacyTimeFlow(store.data)

    fun getDynamicRedPoint(): Flow<Boolean> = DynamicRedPointFlow(store.data)

    suspend fun clearDynamicRedPoint() {
        store.edit(SetDynamicRedPointLambda(false))
    }

    fun getGlobalIntensity(): Flow<Int> = GlobalIntensityFlow(store.data)

    /**
     * A null id falls back to the bare base key name, and putToppingList builds the identical key,
     * so id "7" reads and writes the base name with 7 appended.
     */
    fun getToppingList(id: String?): Flow<String> = ToppingListFlow(
        store.data, stringPreferencesKey(MitaZaLocalRepositoryImpl.PreferenceKeys.CustomizeToppingKey.name + (id ?: ""))
    )

    fun isShowAudioLimit(): Flow<Boolean> = IsShowAudioLimitFlow(store.data)

    val isShareAudio: Flow<Boolean>
        get() = IsShareAudioFlow(store.data)

    fun getCustomizeSort(): Flow<Int> = CustomizeSortFlow(store.data)

    /**
     * Reads from the caller-supplied flow rather than store.data, so the caller chooses the
     * preferences source.
     */
    fun getFakeDownloadSpeed(data: Flow<Preferences>): Flow<Int> = FakeDownloadSpeedFlow(data)

    suspend fun setDynamicRedPoint() {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.redPointKey] = false }
    }

    /**
     * The JvmName rename avoids a JVM clash with the getHapticEngine() function, and this variant
     * emits null while the key is unset.
     */
    @get:JvmName("hapticEngineFlow")
    val hapticEngine: Flow<String?>
        get() = store.data.map {
            it[MitaZaLocalRepositoryImpl.PreferenceKeys.MitaZaTypeKey]
        }

    /**
     * Only the current value is taken via first(), and known names map to codes: "Tencent" gives
     * 1, while null or any unrecognised string gives -1.
     */
    suspend fun getHapticEngineType(): Int {
        return when (hapticEngine.first()) {
            "Google" -> 0
            "Tencent" -> 1
            "MitaZa" -> 2
            else -> -1
        }
    }

    /**
     * A null engine is stored as "Google", which getHapticEngineType later reads back as 0.
     */
    suspend fun setHapticEngine(engine: String?) {
        withContext(Dispatchers.IO) {
            store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.MitaZaTypeKey] = engine ?: "Google" }
        }
    }

    suspend fun setFirstPrivacy() {
        withContext(Dispatchers.IO) {
            store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.PrivacyKey] = false }
        }
    }

    suspend fun putToppingList(id: String?, data: String) {
        val key =
            stringPreferencesKey(MitaZaLocalRepositoryImpl.PreferenceKeys.CustomizeToppingKey.name + (id ?: ""))
        store.edit { it[key] = data }
    }

    /**
     * A null time is stored as an empty string rather than removing the key.
     */
    suspend fun setPrivacyTime(time: String?) {
        withContext(Dispatchers.IO) {
            store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.PrivacyTimeKey] = time ?: "" }
        }
    }

    suspend fun setShareAudio(share: Boolean) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.shareOptionKey] = share }
    }

    suspend fun setFakeDownloadSpeed(speed: Int) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.fakeCopyTimeKey] = speed }
    }

    /**
     * Yields the same value as getCustomizeSort(), and the JvmName rename keeps this getter from
     * clashing with that function on the JVM.
     */
    @get:JvmName("customizeSortFlow")
    val customizeSort: Flow<Int>
        get() = store.data.map {
            it[MitaZaLocalRepositoryImpl.PreferenceKeys.CustomizeSortKey] ?: 0
        }

    suspend fun setCustomizeSort(sortCode: Int) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.CustomizeSortKey] = sortCode }
    }

    suspend fun setGlobalIntensity(intensity: Int) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.intensityKey] = intensity }
    }

    suspend fun setShowAudioLimit() {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.audioTipsKey] = false }
    }

    suspend fun setToken(token: String) {
        store.edit { it[MitaZaLocalRepositoryImpl.PreferenceKeys.TokenKey] = token }
    }

    /**
     * Each uuid gets its own flag key, and a null uuid shares the bare base key.
     */
    suspend fun setFirstCopyCreatorEffect(uuid: String?) {
        val key =
            booleanPreferencesKey("First_Copy_Creator_Effect" + (uuid ?: ""))
        store.edit {
            it[key] = false
        }
    }
}
