package com.mitaza.app.data.repositories

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.remote.api.UserApi
import com.google.gson.Gson
import com.mitaza.app.entity.ToppingsWrapper
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.entity.UserPreferences
import com.mitaza.app.utils.DispatcherProvider
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.utils.UserState
import com.mitaza.app.utils.mgr.PreferencesUtil
import app.dao.UserEntityDao
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Implementation of the [UserApi] interface, managing user data persistence using Room
 * and DataStore.
 *
 * This repository handles both structured user data (Room) and
 * lightweight key-value settings/tokens (DataStore).
 *
 * @param dispatchers Provides the coroutine context used for DataStore writes.
 * @param userDao Data Access Object for user table operations.
 * @param store DataStore instance for saving settings/preferences.
 */
class MitaZaLocalRepositoryImpl(
    dispatchers: DispatcherProvider,
    private val userDao: UserEntityDao,
    private val store: DataStore<Preferences>
) : UserApi {
    private val dispatchers: DispatcherProvider = dispatchers
    private val _user = MutableStateFlow<UserState?>(null)
    private var _userType: String = "Auto"

    object PreferenceKeys {
        val UserIdKey = stringPreferencesKey("Last_Login_User_id")
        val UserKey = stringPreferencesKey("Last_Login_User")
        val TokenKey = stringPreferencesKey("Last_Login_Token")
        val LastStateKey = stringPreferencesKey("Last_Login_State")
        val uuidKey = stringPreferencesKey("ACCOUNT_UUID")
        val VersionKey = intPreferencesKey("Last_Version_Code")
        val FirstKey = booleanPreferencesKey("First_Guide")
        val PrivacyKey = booleanPreferencesKey("First_Privacy")
        val PrivacyTimeKey = stringPreferencesKey("Privacy_Time")
        val LanguageKey = stringPreferencesKey("Local_Language")
        val PasswordKey = stringPreferencesKey("Login_Password")
        val audioTipsKey = booleanPreferencesKey("audio_limit_hint")
        val redPointKey = booleanPreferencesKey("Dynamic_Red_Point")
        val MitaZaTypeKey = stringPreferencesKey("Haptic_Engine")
        val shareOptionKey = booleanPreferencesKey("Share_Audio")
        val fakeCopyTimeKey = intPreferencesKey("Fake_Download_Speed")
        val intensityKey = intPreferencesKey("Global_Intensity")
        val CustomizeSortKey = intPreferencesKey("Customize_Sort")
        val CustomizeToppingKey = stringPreferencesKey("Customize_Topping")
    }

    /**
     * Returns the haptic engine name currently held in memory.
     */
    override fun getCurrentUserId(): String = _userType

    /**
     * Keeps the haptic engine name in memory and persists it.
     */
    override suspend fun deleteUser(engine: String) {
        _userType = engine
        PreferencesUtil.setMitaZaType(engine)
    }

    /**
     * Saves login information to DataStore and, if an entity is given, stores it in the Room database.
     *
     * @param token The login token.
     * @param entity The [UserEntity] object containing user details.
     * @param state The current [UserState] of the app/user.
     * @param pass The user's password (an empty string is saved if null).
     * @param uuid The account UUID.
     */
    override suspend fun updateUser(token: String, entity: UserEntity?, state: UserState, pass: String, uuid: String) {
        withContext(dispatchers.io) {
            store.edit { preferences ->
                preferences[PreferenceKeys.TokenKey] = token
                preferences[PreferenceKeys.UserIdKey] = entity?.id ?: ""
                preferences[PreferenceKeys.LastStateKey] = state.name
                preferences[PreferenceKeys.UserKey] = entity?.username ?: ""
                preferences[PreferenceKeys.PasswordKey] = pass ?: ""
                preferences[PreferenceKeys.uuidKey] = uuid
            }
            if (entity == null) return@withContext
            entity.loginTime = TimeUtils.currentDateTime()
            val userRecord = findUser(entity.username)
            // Keep the copy flag of an already stored record of the same user
            if (userRecord != null && entity.id == userRecord.id) {
                entity.alreadyCopyHe = userRecord.alreadyCopyHe
            }
            userDao.insertUser(entity)
        }
    }

    /**
     * Finds a specific user by their username in the Room database.
     * @param username The username to search for.
     * @return The [UserEntity] if found, or null.
     */
    override suspend fun findUser(username: String): UserEntity? = userDao.getUser(username)?.firstOrNull()

    /**
     * Stores the last version code (16).
     */
    override suspend fun clearUserCache() {
        withContext(dispatchers.io) {
            store.edit { preferences ->
                preferences[PreferenceKeys.VersionKey] = 16
            }
        }
    }

    /**
     * Returns the stored last version code, or -1 if none is stored.
     */
    override suspend fun getUserScore(): Int =
        store.data.map { preferences -> preferences[PreferenceKeys.VersionKey] ?: -1 }.first()

    /**
     * Persists a list of user entities to the Room database.
     */
    override suspend fun saveUsers(users: List<UserEntity>) = userDao.updateUsers(users)

    /**
     * Marks the first-time guide as shown.
     */
    override suspend fun clearPreferences() {
        withContext(dispatchers.io) {
            store.edit { preferences ->
                preferences[PreferenceKeys.FirstKey] = false
            }
        }
    }

    /**
     * Checks whether the first-time guide still has to be shown.
     * @return `true` if no value is stored yet.
     */
    override suspend fun isLoggedIn(): Boolean = store.data.map { preferences -> preferences[PreferenceKeys.FirstKey] ?: true }.first()

    /**
     * Reads the first-privacy flag.
     */
    override suspend fun isVip(): Boolean = PreferencesUtil.isFirstPrivacy().first()

    /**
     * Reads the dynamic red point flag.
     */
    override suspend fun isTourist(): Boolean = PreferencesUtil.getDynamicRedPoint().first()

    /**
     * Gets the full [UserEntity] of the user from the last successful login session.
     */
    override suspend fun getCurrentUser(): UserEntity? =
        store.data.map { preferences -> preferences[PreferenceKeys.UserKey] }
            .map { username -> if (username == null) null else userDao.getUser(username)?.firstOrNull() }
            .firstOrNull()

    /**
     * Retrieves the stored account UUID.
     * If none is stored, a new random one is returned without being saved.
     */
    override suspend fun getUserName(): String =
        store.data.map { preferences ->
            val value = preferences[PreferenceKeys.uuidKey]
            if (value.isNullOrEmpty()) UUID.randomUUID().toString() else value
        }.first()


    /**
     * Fetches the users whose copy state is `true`.
     */
    override suspend fun fetchUsers(): List<UserEntity>? = userDao.getUsersByCopyState(true).firstOrNull()

    /**
     * Fetches the recent users from the Room database.
     */
    override suspend fun fetchAllUsers(): List<UserEntity>? = userDao.getRecentUsers().firstOrNull()

    /**
     * Saves the local language in the preferences.
     * @param language The language string.
     */
    override suspend fun updateToken(language: String) {
        withContext(dispatchers.io) { store.edit { preferences -> preferences[PreferenceKeys.LanguageKey] = language } }
    }

    /**
     * Gets the stored local language from the preferences.
     * @return The language string, or null if not found.
     */
    override suspend fun getSavedToken(): String? = store.data.map { preferences -> preferences[PreferenceKeys.LanguageKey] }.first()

    /**
     * Updates the copy state of the stored user records.
     */
    override suspend fun loadUserPhone(userPhone: String) = userDao.updateCopyState(userPhone)

    /**
     * Saves the customized toppings data as JSON, associating it with a specific ID.
     * @param id The identifier.
     * @param toppingsWrapper The data object containing customized toppings.
     */
    override suspend fun saveToppings(id: String, toppingsWrapper: ToppingsWrapper) {
        val json = Gson().toJson(toppingsWrapper)
        PreferencesUtil.putToppingList(id, json)
    }

    /**
     * Retrieves the saved custom toppings data for a given ID.
     * @param id The identifier.
     * @return The parsed [ToppingsWrapper] object.
     */
    override suspend fun fetchToppings(id: String): ToppingsWrapper {
        val rawData = PreferencesUtil.getToppingList(id).first()
        return Gson().fromJson(rawData, ToppingsWrapper::class.java)
    }

    /**
     * Emits every non-null [UserState] set through [setUserState].
     */
    override fun observeUsers(): Flow<UserState> = _user.filterNotNull()

    /**
     * Publishes a new user state; the value is reset first so that an equal state is emitted again.
     */
    override fun setUserState(state: UserState) {
        _user.value = null
        _user.value = state
    }

    /**
     * Loads the stored haptic engine name and returns its type code (see [getUserType]).
     */
    override suspend fun getLoginCount(): Int {
        _userType = PreferencesUtil.getHapticEngine().first()
        return getUserType()
    }

    /**
     * Reads the global intensity.
     */
    override suspend fun getUserLevel(): Int = PreferencesUtil.getGlobalIntensity().first()

    /**
     * Saves the global intensity.
     */
    override suspend fun setLoginCount(intensity: Int) {
        PreferencesUtil.setGlobalIntensity(intensity)
    }

    /**
     * Reads the stored privacy time.
     */
    override suspend fun getDeviceId(): String {
        return PreferencesUtil.getPrivacyTime().first()
    }

    /**
     * Saves the privacy time.
     */
    override suspend fun removeUser(time: String) {
        PreferencesUtil.setPrivacyTime(time)
    }

    override suspend fun refreshUserSession() {
        PreferencesUtil.finishFirstPrivacy()
    }

    override suspend fun clearDynamicRedPoint() {
        PreferencesUtil.clearDynamicRedPoint()
    }

    /**
     * Maps the current haptic engine name to its type code.
     * 0: Google, 1: Tencent, 2: MitaZa, -1: anything else
     */
    override fun getUserType(): Int {
        return when (_userType) {
            "Google" -> 0
            "Tencent" -> 1
            "MitaZa" -> 2
            else -> -1
        }
    }

    /**
     * Forgets the logged-in session: token, user, state and password. The account UUID stays.
     */
    override suspend fun logoutUser() {
        withContext(dispatchers.io) {
            store.edit { preferences ->
                preferences.remove(PreferenceKeys.TokenKey)
                preferences.remove(PreferenceKeys.UserIdKey)
                preferences.remove(PreferenceKeys.UserKey)
                preferences.remove(PreferenceKeys.LastStateKey)
                preferences.remove(PreferenceKeys.PasswordKey)
            }
        }
    }

    /**
     * Retrieves the user preferences from [PreferencesUtil].
     */
    override suspend fun getUserPreferences(): UserPreferences = PreferencesUtil.preference.first()
}
