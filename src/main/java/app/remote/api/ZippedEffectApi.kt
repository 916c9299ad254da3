package app.remote.api

import app.resource.ResourceInfo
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

    /**
     * Takes ArrayList rather than List, so callers holding a read-only List must copy it first.
     */
    suspend fun saveCategories(categories: ArrayList<ZippedEffectCategory>)

    suspend fun saveCategory(category: ZippedEffectCategory)

    suspend fun fetchZippedResources(
        groupId: String,
        groupName: String,
        effectRes: String,
    ): Result2<List<ZippedEffectResource>>

    suspend fun saveResources(
        groupId: String,
        groupName: String,
        resources: ArrayList<ZippedEffectResource>,
        previousResources: List<ZippedEffectResource>,
    )

    /**
     * The delete, download, mark and unzip calls return Any?, so callers get no typed result or
     * error.
     */
    suspend fun deleteResources(resources: ArrayList<ZippedEffectResource>): Any?

    suspend fun downloadCategories(resources: ArrayList<ZippedEffectCategory>): Any?

    suspend fun downloadEffects(resources: ArrayList<ZippedEffectCategory>): Any?

    suspend fun downloadResources(resources: ArrayList<ZippedEffectResource>): Any?

    suspend fun markDownloaded(
        effectRes: String,
        drawAsset: Boolean,
    ): Any?

    fun observeTaskFlow(
        event: TaskFlow,
        path: String,
    ): Flow<TaskFlowStatus>

    /**
     * Non-suspending, and resource may be null. The returned status is nullable, so callers must
     * handle having no status.
     */
    fun getTaskFlowStatus(
        effectRes: String,
        name: String,
        url: String,
        resource: ResourceInfo?,
        path: String,
    ): TaskFlowStatus?

    fun cancelDownload(path: String)

    suspend fun unzipEffect(
        path: String,
        effectRes: String,
    ): Any?

    suspend fun fetchZipFiles(
        effectRes: String,
        category: String,
        limit: Array<out DownloadZipType>
    ): Result2<List<File>>

    /**
     * Non-suspending setter, usable outside a coroutine, unlike the calls around it.
     */
    fun setAutoDownload(value: Boolean)

    suspend fun clearDownloadCache()

    suspend fun loadLocalMedia(zipFile: File): LocalMediaResource?
}
