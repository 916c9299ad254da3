/*
 * Declares the Room queries for creator effect resources, each filtered by userId and, for
 * single-resource work, also by name; the two reads return Flows that emit again whenever the
 * table changes, while the writes are suspend calls.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mitaza.app.entity.CreatorEffectResource
import kotlinx.coroutines.flow.Flow

@Dao
interface CreatorEffectResourceDao {

    @Query("SELECT * FROM creator_effect_resource_table WHERE userId = :userId")
    fun getResourcesByUser(userId: String?): Flow<List<CreatorEffectResource>>

    @Query("SELECT * FROM creator_effect_resource_table WHERE name = :name and userId = :userId ")
    fun getResourcesByName(userId: String?,name: String?): Flow<List<CreatorEffectResource>>

    @Insert
    suspend fun insert(resource: CreatorEffectResource)

    @Query("DELETE FROM creator_effect_resource_table WHERE  userId = :userId and name = :name")
    suspend fun deleteResource(userId: String, name: String)

    @Query("update creator_effect_resource_table set isShowRedPoint = :isShowRedPont WHERE userId = :userId and name = :name")
    suspend fun updateRedPoint(userId: String, name: String)

    /**
     * Matches the stored row on _id, userId and name taken from the entity itself, as the
     * generated UPDATE shows.
     */
    @Update
    suspend fun update(resource: CreatorEffectResource)
}
