/*
 * Room queries for preview effect resources grouped under a parentId: the group is read as a Flow
 * that emits again on table changes, inserted as a batch in one call, and deleted as a whole by
 * parentId.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mitaza.app.entity.PreviewEffectResource
import kotlinx.coroutines.flow.Flow

@Dao
interface PreviewEffectResourceDao {

    @Query("SELECT * FROM preview_effect_resource_table WHERE parentId = :parentId")
    fun getPreviewResources(parentId: String): Flow<List<PreviewEffectResource>>

    @Insert
    suspend fun insertPreviewResources(resources: ArrayList<PreviewEffectResource>)

    @Query("DELETE FROM preview_effect_resource_table WHERE  parentId = :parentId")
    suspend fun deletePreviewResources(parentId: String)

}
