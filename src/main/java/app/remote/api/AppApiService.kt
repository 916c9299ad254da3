/*
 * Declares the suspend-based calls for auth, profile and account changes, effect upload, rating,
 * reporting, state and deletion, version and industry lookups, categories, session clearing and
 * feedback. Each call wraps its outcome in Result2, and calls typed Result2<*> expose no usable
 * payload to the caller. The auth token is the one piece of state set outside a call, through
 * setAuthToken.
 */
package app.remote.api

import app.resource.Result2
import com.mitaza.app.entity.CommunityEffect
import com.mitaza.app.entity.Industry
import com.mitaza.app.entity.LoginResult
import com.mitaza.app.entity.VersionData
import com.mitaza.app.entity.ZippedEffectResult

interface AppApiService {
    /**
     * This is non-suspending, unlike every other call here, so it can be called outside a
     * coroutine.
     */
    fun setAuthToken(token: String)

    suspend fun updateProfile(name: String, phone: String, email: String): Result2<*>

    suspend fun deleteAccount(): Result2<*>

    suspend fun uploadEffect(
        name: String,
        path: String,
        description: String,
    ): Result2<*>

    suspend fun syncPreferences(): Result2<*>

    suspend fun fetchVersion(): Result2<VersionData?>

    suspend fun fetchIndustries(): Result2<List<Industry>>

    suspend fun fetchHotIndustries(): Result2<List<Industry>>

    suspend fun login(
        phone: String,
        password: String,
    ): Result2<LoginResult>

    /**
     * This takes the same phone and password as login plus an organization, and yields the same
     * LoginResult type.
     */
    suspend fun loginWithCredentials(
        phone: String,
        password: String,
        organization: String,
    ): Result2<LoginResult>

    suspend fun fetchToken(): Result2<String>

    suspend fun updateEffectRating(effectId: String, rating: Int?): Result2<*>

    suspend fun fetchCommunityEffect(efectId: String): Result2<CommunityEffect>

    suspend fun reportEffect(
        effectId: String,
        title: String,
        type: Int,
        content: String?,
        contact: String?,
    ): Result2<*>

    suspend fun updateEffectState(effectId: String, state: Int): Result2<*>

    suspend fun deleteEffect(effectId: String): Result2<*>

    suspend fun fetchZippedEffects(): Result2<ZippedEffectResult>
    suspend fun fetchLatestZippedEffects(): Result2<ZippedEffectResult>
    suspend fun fetchCategories(): Result2<List<String>>

    suspend fun clearSession(): Result2<*>

    suspend fun submitFeedback(
        content: String,
        imagesPath: String,
        type: Int?
    ): Result2<*>



    /**
     * Because resetAuthToken is an extension declared inside an object, callers must import
     * AppApiServiceDefaults.resetAuthToken to call it on an AppApiService. Clearing goes through
     * setAuthToken with an empty string rather than through a separate call.
     */
    object AppApiServiceDefaults {
        @JvmStatic
        fun AppApiService.resetAuthToken() = setAuthToken("")
    }
}
