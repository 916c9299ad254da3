/*
 * Manages downloadable effect resources. It lists local files of the requested types, reads media
 * metadata, wraps DAO snapshots in Result2 and schedules download tasks. createDownloadTask picks
 * a TaskFlow from the destination path and records it in the shared tasks list, and it counts most
 * resources against a per-key limit in taskCounts. observeTaskFlow runs that flow, and its
 * completion handler releases the count, drops the task and emits Ready. setAutoDownload and
 * cancelDownload flag tasks as cancelled and remove them, and suspend methods mostly switch to the
 * DispatcherProvider dispatcher.
 */
package com.mitaza.app.data.repositories

import android.media.MediaMetadataRetriever
import android.net.Uri
import app.remote.api.ZippedEffectApi
import app.dao.ZippedEffectCategoryDao
import app.dao.ZippedEffectResourceDao
import app.log.LogWrapper
import app.network.ResourceDownloadApi
import app.resource.ResourceInfo
import app.resource.ResourceState
import app.resource.Result2
import coil.memory.FileUtil
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.domain.model.AuthRangeTaskFlow
import com.mitaza.app.domain.model.DirectTaskFlow
import com.mitaza.app.domain.model.RangeTaskFlow
import com.mitaza.app.domain.model.TaskFlow
import com.mitaza.app.entity.DownloadZipType
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.entity.ZippedEffectCategory
import com.mitaza.app.entity.ZippedEffectResource
import com.mitaza.app.entity.type.TaskFlowStatus
import com.mitaza.app.utils.DispatcherProvider
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.utils.ZipFileUtil
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

/**
 * storageDir is joined to formatted type paths with no separator added, while cacheDir always gets
 * File.separator appended before childPath.
 */
class MitaZaResourceRepositoryImpl(
    val storageDir: String,
    val cacheDir: String,
    dispatchers: DispatcherProvider,
    resource: ZippedEffectResourceDao,
    val effectCategoryDao: ZippedEffectCategoryDao,
    val api: ResourceDownloadApi
) : ZippedEffectApi {
    val dispatchers: DispatcherProvider = dispatchers
    val resourceDao: ZippedEffectResourceDao = resource
    /**
     * Set by setAutoDownload; the next enqueue of a non-priority-1 resource clears it unless
     * capacity is exhausted.
     */
    var queueCancelled: Boolean = false
    /**
     * Copy-on-write so the searches in createDownloadTask and cancelDownload can iterate while
     * completion handlers remove entries concurrently.
     */
    val tasks = CopyOnWriteArrayList<TaskFlow>()
    /**
     * Per-key count of running tasks whose priority is not 1; incremented in createDownloadTask
     * and decremented in observeTaskFlow's onCompletion.
     */
    val taskCounts = ConcurrentHashMap<String, AtomicInteger>()
    /**
     * Lowered to 0 by setAutoDownload(true); nothing in this class raises it again.
     */
    var maxCapacity = 5
    /**
     * For each type, blank type.path means cacheDir/childPath, otherwise storageDir + type.path
     * formatted with userId + childPath, e.g. "/u/%s/fx/", userId "42", childPath "a" gives
     * storageDir + "/u/42/fx/a". Missing directories are created and matching files are appended;
     * any exception becomes Failure.
     */
    override suspend fun fetchZipFiles(
        userId: String,
        childPath: String?,
        vararg type: DownloadZipType
    ): Result2<List<File>> = withContext(dispatchers.getDispatcher()) {
        runCatching {
            val listFiles = arrayListOf<File>()
            type.forEach { type ->
                val filePath = if (type.path.isBlank()) {
                    "$cacheDir${File.separator}${childPath ?: ""}"
                } else {
                    storageDir + String.format(type.path, userId) + (childPath ?: "")
                }
                LogWrapper.debug("MitaZaResourceRepositoryImpl", "files: $filePath")
                val file = File(filePath)
                // Returning from withContext exits the whole call, so a regular file at any type's
                // path yields an empty Success and discards files already gathered for earlier
                // types.
                if (file.isFile) return@withContext Result2.Success(emptyList())
                FileUtil.createDir(file)
                FileUtil.collectFilesWithSuffix(file, listFiles, *type.suffix)
            }
            // File's natural order compares path strings, so the list comes back sorted by full
            // path.
            listFiles.sort()
            Result2.Success(listFiles)
        }.getOrElse { error ->
            Result2.Failure(error)
        }
    }

    /**
     * Duration is the metadata string in milliseconds, or "0" when the source cannot be opened or
     * lacks the key; an exception from readAttributes is not caught and propagates. For "clip.mp4"
     * suffix is "mp4" and title "clip"; for "noext" both are "noext".
     */
    override suspend fun loadLocalMedia(file: File): LocalMediaResource = withContext(dispatchers.getDispatcher()) {
        val media = MediaMetadataRetriever()
        val uri = Uri.fromFile(file)
        val attr =
            Files.readAttributes(file.toPath(), BasicFileAttributes::class.java)
        val duration = try {
            media.setDataSource(MitaZaApplication.getInstance().createLocalizedContext(), uri)
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
        } catch (error: Exception) {
            LogWrapper.error(
                "MitaZaResourceRepositoryImpl",
                "loadFiles: ${file.name}", error
            )
            "0"
        }
        // Placed after the try so the retriever is released whether or not metadata extraction
        // failed.
        media.release()
        LocalMediaResource(
            fileName = file.name,
            parentFile = file.parent,
            suffix = file.name.substringAfterLast("."),
            path = file.path,
            date = TimeUtils.formatDate(attr.creationTime().toMillis(), "yyyy/MM/dd"),
            duration = duration,
            title = file.name.substringBeforeLast(".")
        )
    }

    /**
     * Takes only the first emission of the DAO flow and its first row, giving Success(null) when
     * nothing matches scope and name.
     */
    override suspend fun unzipEffect(scope: String, name: String) =
        withContext(dispatchers.getDispatcher()) {
            runCatching {
                val flow = resourceDao.getResourcesByScope(scope, name)
                Result2.Success(flow.first().firstOrNull())
            }.getOrElse {
                Result2.Failure(it)
            }
        }

    /**
     * Snapshot of the first emission of the type query, not a live stream.
     */
    override suspend fun getResources(userId: String, scope: String, type: String) =
        withContext(dispatchers.getDispatcher()) {
            runCatching {
                val list = resourceDao.getResourcesByType(userId, scope, type)
                Result2.Success(list.first())
            }.getOrElse { error ->
                Result2.Failure(error)
            }
        }

    /**
     * Returns the categories from the DAO flow's first emission, wrapped in Result2.
     */
    override suspend fun fetchZippedCategories() = withContext(dispatchers.getDispatcher()) {
        runCatching {
            val categories = effectCategoryDao.getAllCategories().first()
            Result2.Success(categories)
        }.getOrElse { error ->
            Result2.Failure(error)
        }
    }

    /**
     * Does not switch dispatcher, so it runs in the caller's context and hands each resource to
     * the DAO one at a time.
     */
    override suspend fun deleteResources(resources: List<ZippedEffectResource>) {
        resources.forEach { effect ->
            resourceDao.insertResource(effect)
        }
    }

    /**
     * For either value of auto every tracked task is flagged cancelled and the list cleared; with
     * auto true the capacity drops to 0, so every later non-priority-1 enqueue returns FullQueue.
     * taskCounts is left as is.
     */
    override fun setAutoDownload(auto: Boolean) {
        queueCancelled = true
        if (auto) {
            maxCapacity = 0
        }
        tasks.forEach {
            it.cancelled = true
        }
        // With the list empty, completion handlers of the cancelled flows return early and emit no
        // Ready.
        tasks.clear()
    }

    /**
     * Returns Skip when a task with the same resourceId is already tracked. Priority-1 resources
     * bypass the counter and capacity check, and others need a free slot under the key.
     */
    override fun createDownloadTask(
        userId: String, format: String, extractPath: String,
        resource: ResourceInfo, key: String
    ): TaskFlowStatus {
        LogWrapper.debug("MitaZaResourceRepositoryImpl", "resource -> ${resource.resourceName()}")
        val file = if (format.isEmpty()) {
            cacheDir + File.separator
        } else {
            storageDir + String.format(format, userId)
        }
        // Creates the per-key counter on first use so it persists across calls.
        if (taskCounts[key] == null) {
            taskCounts[key] = AtomicInteger(0)
        }
        val countTask = taskCounts[key] ?: AtomicInteger(0)
        val task = tasks.firstOrNull { task ->
            task.resource.resourceId() == resource.resourceId()
        }
        LogWrapper.debug(
            "MitaZaResourceRepositoryImpl",
            "tasks ${task == null}" + "add ${tasks.size} count $countTask "
        )
        if (task == null) {
            if (resource.priority() != 1) {
                val current = countTask.get()
                LogWrapper.debug(
                    "MitaZaResourceRepositoryImpl",
                    "task ${tasks.size} count $current maxsize $maxCapacity,"
                )
                LogWrapper.debug(
                    "MitaZaResourceRepositoryImpl",
                    "enqueue --->>> current task num: $current, max capacity: $maxCapacity, queue cancelled: $queueCancelled"
                )
                // Example: queueCancelled true, maxCapacity 5, current 2 clears the flag and
                // continues; with maxCapacity 0 or current 5 it returns FullQueue and the flag
                // stays set.
                when {
                    queueCancelled && (maxCapacity == 0 || current >= maxCapacity) -> {
                        return TaskFlowStatus.FullQueue
                    }
                    queueCancelled -> queueCancelled = false
                }
                if (current >= maxCapacity) {
                    return TaskFlowStatus.FullQueue
                }
                // Reserves the slot before the task exists; onCompletion in observeTaskFlow gives
                // it back.
                countTask.getAndIncrement()
            }
            // Substring checks run in order, so a path containing cacheDir always gets
            // DirectTaskFlow even if it also contains a common media directory; paths outside all
            // three get AuthRangeTaskFlow.
            var newTask: TaskFlow = if (file.contains(cacheDir)) {
                DirectTaskFlow(extractPath, file, resource, api)
            } else if (file.contains(StoragePaths.commonVideoDir)) {
                RangeTaskFlow(extractPath, file, resource, api)
            } else if (file.contains(StoragePaths.commonAudioDir)) {
                RangeTaskFlow(extractPath, file, resource, api)
            } else {
                AuthRangeTaskFlow(extractPath, file, resource, api)
            }
            // Registering here makes repeat requests for this resourceId return Skip until
            // completion or cancellation removes it.
            tasks.add(newTask)
            return TaskFlowStatus.BuildTask(newTask)
        }
        return TaskFlowStatus.Skip
    }

    /**
     * Extracts the zip at path with checkExtract on, passing isTwoZip as isRootFile, and returns
     * ZipFileUtil's result.
     */
    override suspend fun markDownloaded(path: String, isTwoZip: Boolean) =
        withContext(dispatchers.getDispatcher()) {
            ZipFileUtil.extractFromZip(path, checkExtract = true, isRootFile = isTwoZip)
        }

    /**
     * DirectTaskFlow is collected through downloadZip, all others through download; upstream work
     * runs on the repository dispatcher, and the completion block runs on success, error or
     * collector cancellation.
     */
    override fun observeTaskFlow(flow: TaskFlow, key: String): Flow<ResourceState<ResourceInfo>> = when (flow) {
        is DirectTaskFlow -> {
            flow.downloadZip()
        }
        else -> {
            flow.download()
        }
    }.flowOn(context = dispatchers.getDispatcher())
        .onCompletion {
            val countTask = taskCounts[key] ?: AtomicInteger(0)
            LogWrapper.debug(
                "MitaZaResourceRepositoryImpl",
                "enqueue complete --->>> executing task num: ${countTask.get()}, task num: ${tasks.size}"
            )
            // Mirrors the increment condition in createDownloadTask; key must be the same key used
            // there or another counter is touched.
            if (flow.resource.priority() != 1) {
                countTask.getAndDecrement()
            }
            // An empty list means setAutoDownload already cleared everything, so no Ready is
            // emitted.
            if (tasks.isEmpty()) {
                return@onCompletion
            }
            tasks.remove(flow)
            LogWrapper.debug("MitaZaResourceRepositoryImpl", "tasks remove ${tasks.size}")
            LogWrapper.debug(
                "MitaZaResourceRepositoryImpl",
                "enqueue complete --->>> executing task num: ${countTask.get()}, task num: ${tasks.size}"
            )
            // Ready is emitted after the upstream flow finishes, carrying the flow's resource.
            emit(ResourceState.Ready(flow.resource))
        }

    /**
     * Flags and removes the first task with this id; an unknown id removes nothing. The slot count
     * is released only when the flow's onCompletion runs.
     */
    override fun cancelDownload(resourceId: String) {
        val resourceTask = tasks.find { task ->
            resourceId == task.resource.resourceId()
        }
        resourceTask?.cancelled = true
        tasks.remove(resourceTask)
    }

    /**
     * Cancels and deletes each unmatched resource's row, then prunes the user's folder: an entry
     * is deleted if its name matches an unmatched resource or matches no origin resource. A
     * directory "fire" is compared as "fire.zip"; with origin null every entry is deleted.
     */
    override suspend fun saveResources(
        userId: String,
        filePath: String,
        unmatched: ArrayList<ZippedEffectResource>,
        origin: List<ZippedEffectResource>?
    ): Unit = withContext(dispatchers.getDispatcher()) {
        unmatched.forEach { resource ->
            cancelDownload(resource.id)
            resourceDao.deleteResourceById(userId, resource.id)
        }
        val file = storageDir + String.format(filePath, userId)
        LogWrapper.debug(
            "MitaZaResourceRepositoryImpl",
            "delete: $file, ${unmatched.size}, ${origin?.size}"
        )
        // listFiles returns null for a missing or non-directory path, and then nothing is deleted.
        File(file).listFiles()?.forEach { file ->
            val fileName = if (file.isDirectory)
                file.name + ".zip"
            else file.name
            val predicate1 = unmatched.lastOrNull { it.name == fileName }
            if (predicate1 == null) {
                val predicate2 = origin?.lastOrNull { it.name == fileName }
                if (predicate2 == null)
                    file.deleteRecursively()
            } else {
                file.deleteRecursively()
            }
        }
    }

    override suspend fun deleteCategories(unmatched: ArrayList<ZippedEffectCategory>): Unit =
        withContext(dispatchers.getDispatcher()) {
            effectCategoryDao.deleteCategories(unmatched)
        }

    /**
     * Deletes every child of cacheDir but keeps cacheDir itself.
     */
    override suspend fun clearDownloadCache(): Unit = withContext(dispatchers.getDispatcher()) {
        val files = File(cacheDir).listFiles()
        files?.forEach { file ->
            val absolutePath = file.absolutePath
            FileUtil.deleteFileOrDir(absolutePath)
        }
    }

    /**
     * Copies into an ArrayList for the DAO and, like deleteResources, runs without switching
     * dispatcher.
     */
    override suspend fun updateResources(resources: List<ZippedEffectResource>) {
        resourceDao.updateResources(ArrayList(resources))
    }

    /**
     * Hands the whole list to the DAO update on the repository dispatcher.
     */
    override suspend fun updateCategories(item: ArrayList<ZippedEffectCategory>): Unit =
        withContext(dispatchers.getDispatcher()) {
            effectCategoryDao.updateCategories(item)
        }

    /**
     * Hands the whole list to the DAO insert on the repository dispatcher.
     */
    override suspend fun insertCategories(items: ArrayList<ZippedEffectCategory>): Unit =
        withContext(dispatchers.getDispatcher()) {
            effectCategoryDao.insertCategories(items)
        }

    /**
     * Stores a single category through the DAO's update call on the repository dispatcher.
     */
    override suspend fun saveCategory(item: ZippedEffectCategory): Unit =
        withContext(dispatchers.getDispatcher()) {
            effectCategoryDao.updateCategory(item)
        }

}
