/*
 * Room access to a user's preview effect resource packs: reads return Flows, with the per-user
 * list sorted by importTime newest first, and inserts, updates and deletes by _id are suspend
 * calls.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mitaza.app.entity.PreviewEffectResourcePack
import kotlinx.coroutines.flow.Flow

@Dao
interface PreviewEffectResourcePackDao {

    @Query("SELECT * FROM preview_effect_resource_pack_table WHERE userId = :userId order by importTime desc")
    fun getPacksByUser(userId: String): Flow<List<PreviewEffectResourcePack>>

    /**
     * The parameters come in the order name, userId here, the reverse of the creator resource
     * DAO's lookup by name.
     */
    @Query("SELECT * FROM preview_effect_resource_pack_table WHERE name = :name and userId = :userId ")
    fun getPacksByName(name: String,userId: String): Flow<List<PreviewEffectResourcePack>>

    @Insert
    suspend fun insertPack(resource: PreviewEffectResourcePack)

    @Update
    suspend fun updatePack(resource: PreviewEffectResourcePack)

    @Query("DELETE FROM preview_effect_resource_pack_table WHERE  _id = :id")
    suspend fun deletePack(id: String)

}
