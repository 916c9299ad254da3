/*
 * Room access to zipped effect categories: they are read as one Flow sorted by sortOrder ascending
 * and written in batches, where inserts replace rows with the same key and updates and deletes
 * match rows by each entity's primary key.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitaza.app.entity.ZippedEffectCategory
import kotlinx.coroutines.flow.Flow

@Dao
interface ZippedEffectCategoryDao {
    @Query("SELECT * FROM zipped_effect_category_table order by sortOrder")
    fun getAllCategories(): Flow<List<ZippedEffectCategory>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategories(categories: List<ZippedEffectCategory>)

    @Update
    suspend fun updateCategories(categories: List<ZippedEffectCategory>)

    @Update
    suspend fun updateCategory(category: ZippedEffectCategory)

    @Delete
    suspend fun deleteCategories(categories: ArrayList<ZippedEffectCategory>)
}
