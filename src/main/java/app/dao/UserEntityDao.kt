/*
 * Room access to stored user records: a Flow of the most recent logins, lookup by username,
 * filtering by copy state, and writes that replace a user row when its key already exists.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitaza.app.entity.UserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserEntityDao {
    /**
     * Descending order with limit 3 keeps the three latest users by loginTime; with fewer stored
     * users the list is shorter.
     */
    @Query("SELECT * FROM user_entity_table order by loginTime desc limit 3")
    fun getRecentUsers(): Flow<List<UserEntity>>

    /**
     * REPLACE deletes any row with the same key and inserts this one, so saving an existing user
     * overwrites it instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)

    @Query("SELECT * FROM user_entity_table WHERE username = :username")
    fun getUser(username: String?): Flow<UserEntity?>?

    @Update
    suspend fun updateUsers(users: List<UserEntity>)

    @Query("UPDATE user_entity_table SET alreadyCopyHe = :copyState  WHERE username = :username")
    suspend fun updateCopyState(username: String)

    @Query("SELECT * FROM user_entity_table WHERE alreadyCopyHe = :alreadyCopyHe")
    fun getUsersByCopyState(alreadyCopyHe:Boolean): Flow<List<UserEntity>>
}
