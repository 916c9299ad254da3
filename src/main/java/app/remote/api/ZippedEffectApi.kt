/*
 * Declares how zipped effects are managed. Categories and per-group resources are fetched,
 * inserted, saved, updated and deleted. A resource's zip is started with createDownloadTask,
 * followed as a Flow of ResourceState through observeTaskFlow, stopped with cancelDownload, and
 * expanded into a ZippedEffectResource with unzipEffect. The three download calls each take a path
 * string, which is the value a caller supplies to refer to the same download across them.
 * fetchZipFiles lists files for an effectRes, an optional category and any number of
 * DownloadZipType values.
 */
package app.remote.api

import app.resource.ResourceInfo
import app.resource.ResourceState
import app.resource.Result2
import com.mitaza.app.domain.model.TaskFlow
import com.mitaza.app.entity.DownloadZipType
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.entity.ZippedEffectCategory
import com.mitaza.app.entity.ZippedEffectResource
import com.mitaza.app.entity.type.TaskFlowStatus
import java.io.File
import kotlinx.coroutines.flow.Flow

interface ZippedEffectApi {
    suspend fun fetchZippedCategories(): Result2<List<ZippedEffectCategory>>

    suspend fun insertCategories(categories: ArrayList<ZippedEffectCategory>)

    suspend fun saveCategory(category: ZippedEffectCategory)

    suspend fun getResources(
        groupId: String,
        groupName: String,
        effectRes: String,
    ): Result2<List<ZippedEffectResource>>

    /**
     * previousResources is nullable, so a save may be made with no earlier list supplied.
     */
    suspend fun saveResources(
        groupId: String,
        groupName: String,
        resources: ArrayList<ZippedEffectResource>,
        previousResources: List<ZippedEffectResource>?,
    )

    /**
     * The delete and update calls return Any?, so callers get no typed result or error.
     */
    suspend fun deleteResources(resources: List<ZippedEffectResource>): Any?

    suspend fun updateCategories(resources: ArrayList<ZippedEffectCategory>): Any?

    suspend fun deleteCategories(resources: ArrayList<ZippedEffectCategory>): Any?

    suspend fun updateResources(resources: List<ZippedEffectResource>): Any?

    suspend fun markDownloaded(
        effectRes: String,
        drawAsset: Boolean,
    ): Boolean

    fun observeTaskFlow(
        event: TaskFlow,
        path: String,
    ): Flow<ResourceState<ResourceInfo>>

    /**
     * Non-suspending: a status is returned at once, and the task (if built) runs when its flow is
     * observed.
     */
    fun createDownloadTask(
        effectRes: String,
        name: String,
        url: String,
        resource: ResourceInfo,
        path: String,
    ): TaskFlowStatus

    /**
     * This is non-suspending, so it can be called from a plain click handler.
     */
    fun cancelDownload(path: String)

    suspend fun unzipEffect(
        path: String,
        effectRes: String,
    ): Result2<ZippedEffectResource?>

    /**
     * fileType is a vararg, so a call may pass none, one or several types.
     */
    suspend fun fetchZipFiles(
        effectRes: String,
        category: String?,
        vararg fileType: DownloadZipType
    ): Result2<List<File>>

    /**
     * This is a non-suspending setter, unlike the suspend cache and media calls around it.
     */
    fun setAutoDownload(value: Boolean)

    suspend fun clearDownloadCache()

    suspend fun loadLocalMedia(zipFile: File): LocalMediaResource?
}
