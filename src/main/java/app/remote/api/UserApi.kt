/*
 * Declares the current-user contract. It covers identity and status queries such as name, tourist,
 * VIP, level, score, type and device id, login count, and token and session handling. It also
 * covers per-user toppings, stored user lists, preferences, and cleanup calls. getUserType,
 * getCurrentUserId and setUserState are non-suspending, while all other members suspend. Changes
 * of UserState are exposed as a Flow through observeUsers.
 */
package app.remote.api

import com.mitaza.app.entity.ToppingsWrapper
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.entity.UserPreferences
import com.mitaza.app.utils.UserState
import kotlinx.coroutines.flow.Flow

interface UserApi {
    suspend fun getUserName(): String

    suspend fun isTourist(): Boolean

    fun getUserType(): Int

    suspend fun isVip(): Boolean

    suspend fun getUserLevel(): Int

    suspend fun getUserScore(): Int

    suspend fun getLoginCount(): Int

    fun setUserState(state: UserState)

    suspend fun getDeviceId(): String

    fun getCurrentUserId(): String

    suspend fun getCurrentUser(): UserEntity?

    suspend fun getSavedToken(): String?

    suspend fun getUserPreferences(): UserPreferences

    suspend fun fetchToppings(userId: String): ToppingsWrapper

    suspend fun setLoginCount(count: Int)

    suspend fun saveToppings(userId: String, toppingsWrapper: ToppingsWrapper)
    suspend fun loadUserPhone(userPhone: String)

    suspend fun isLoggedIn(): Boolean

    suspend fun updateToken(token: String)

    /**
     * The flow emits UserState values, not UserEntity records.
     */
    fun observeUsers(): Flow<UserState>

    suspend fun fetchUsers(): List<UserEntity>?

    suspend fun fetchAllUsers(): List<UserEntity>?

    suspend fun saveUsers(users: List<UserEntity>)

    suspend fun removeUser(userId: String)

    suspend fun deleteUser(userId: String)

    suspend fun findUser(userId: String): UserEntity?

    suspend fun updateUser(
        userId: String,
        user: UserEntity?,
        userState: UserState,
        activationCode: String,
        expiryTime: String
    )

    suspend fun clearPreferences()

    suspend fun clearUserCache()

    suspend fun logoutUser()

    suspend fun clearDynamicRedPoint()

    suspend fun refreshUserSession()

    /**
     * Because resetUser is an extension inside an object, callers must import
     * UserApiDefaults.resetUser to call it on a UserApi.
     */
    object UserApiDefaults {
        @JvmStatic
        suspend fun UserApi.resetUser() {
            // The reset is a single updateUser call with a null user, TOURIST state and empty id,
            // activation code and expiry.
            updateUser("", null, UserState.TOURIST, "", "")
        }
    }
}
