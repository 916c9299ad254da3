/*
 * Room access to zipped effect resources: Flows filtered either by userId, scope and type or by
 * scope and name, plus a batch update, a single insert, and deletion by userId and id.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mitaza.app.entity.ZippedEffectResource
import kotlinx.coroutines.flow.Flow

@Dao
interface ZippedEffectResourceDao {

    /**
     * type is bound as one value, so IN (:type) matches a single exact type string.
     */
    @Query("SELECT * FROM zipped_effect_resource_table WHERE userId = :id AND scope = :scope AND type in (:type)")
    fun getResourcesByType(id: String, scope: String, type: String): Flow<List<ZippedEffectResource>>


    /**
     * There is no userId filter here, so rows of any user with this scope and name are returned.
     */
    @Query("SELECT * FROM zipped_effect_resource_table WHERE  scope = :scope AND name =  :name")
    fun getResourcesByScope( scope: String, name: String): Flow<List<ZippedEffectResource>>

    @Update
    suspend fun updateResources(resources: ArrayList<ZippedEffectResource>)

    @Insert
    suspend fun insertResource(resource: ZippedEffectResource)

    @Query("DELETE FROM zipped_effect_resource_table WHERE  userId = :userId AND id =  :id")
    suspend fun deleteResourceById(userId: String, id: String)

}
