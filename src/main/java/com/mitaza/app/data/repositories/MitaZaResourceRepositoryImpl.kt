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
import coil.memory.b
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
import kotlinx.coroutines.flow.c
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

class MitaZaResourceRepositoryImpl(
    val storageDir: String,
    val cacheDir: String,
    dispatchers: ZipFileUtil,
    resource: ZippedEffectResourceDao,
    val effectCategoryDao: ZippedEffectCategoryDao,
    val api: ResourceDownloadApi
) : ZippedEffectApi {
    val dispatchers: DispatcherProvider = dispatchers
    val resourceDao: ZippedEffectResourceDao = resource
    var queueCancelled: Boolean = false
    val tasks = CopyOnWriteArrayList<TaskFlow>()
    val taskCounts = ConcurrentHashMap<String, AtomicInteger>()
    var maxCapacity = 5
    override suspend fun files(
        userId: String,
        childPath: String?,
        type: Array<DownloadZipType>
    ): Result2<List<File>> = withContext(dispatchers.getDispatcher()) {
        runCatching {
            val listFiles = arrayListOf<File>()
            // A blank type.path means the cache directory. Otherwise the path is formatted with
            // userId: a path "/%s/fx/" with userId "7" gives storageDir + "/7/fx/".
            type.forEach { type ->
                val filePath = if (type.path.isBlank()) {
                    "$cacheDir${File.separator}${childPath ?: ""}"
                } else {
                    storageDir + String.format(type.path, userId) + (childPath ?: "")
                }
                LogWrapper.debug("MitaZaResourceRepositoryImpl", "files: $filePath")
                val file = File(filePath)
                // If any resolved path is a regular file, the whole call returns an empty list and
                // drops files gathered for earlier types.
                if (file.isFile) return@withContext Result2.Success(emptyList())
                b.g(file)
                b.n(file, listFiles, *type.suffix)
            }
            // Sorted by File's natural order, which compares path names.
            listFiles.sort()
            Result2.Success(listFiles)
        }.getOrElse { error ->
            Result2.Failure(error)
        }
    }

    override suspend fun transform(file: File): LocalMediaResource = withContext(dispatchers.getDispatcher()) {
        val media = MediaMetadataRetriever()
        val uri = Uri.fromFile(file)
        val attr =
            Files.readAttributes(file.toPath(), BasicFileAttributes::class.java)
        // If the retriever fails or has no duration, the duration falls back to "0", so one
        // unreadable file does not abort the call.
        val duration = try {
            media.setDataSource(MitaZaApplication.createLocalizedContext(), uri)
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
        } catch (error: Exception) {
            LogWrapper.error(
                "MitaZaResourceRepositoryImpl",
                "loadFiles: ${file.name}", error
            )
            "0"
        }
        media.release()
        LocalMediaResource(
            name = file.name,
            path = file.parent,
            cover = file.name.H("."),
            url = file.path,
            date = TimeUtils.formatDate(attr.creationTime().toMillis(), "yyyy/MM/dd"),
            duration = duration,
            type = file.name.C()
        )
    }

    override suspend fun queryResourceCategoryByName(scope: String, name: String) =
        withContext(dispatchers.getDispatcher()) {
            runCatching {
                val flow = resourceDao.getResourcesByScope(scope, name)
                Result2.Success(flow.c().i())
            }.getOrElse {
                Result2.Failure(it)
            }
        }

    override suspend fun local(userId: String, scope: String?, type: String) =
        withContext(dispatchers.getDispatcher()) {
            runCatching {
                val list = resourceDao.getResourcesByType(userId, scope, type)
                Result2.Success(list.c())
            }.getOrElse { error ->
                Result2.Failure(error)
            }
        }

    override suspend fun localCategory() = withContext(dispatchers.getDispatcher()) {
        runCatching {
            val categories = effectCategoryDao.getAllCategories().c()
            Result2.Success(categories)
        }.getOrElse { error ->
            Result2.Failure(error)
        }
    }

    override suspend fun insert(resources: ArrayList<ZippedEffectResource>) {
        resources.forEach { effect ->
            resourceDao.insertResource(effect)
        }
    }

    /**
     * Every queued task is flagged cancelled before the list is cleared. Passing true also drops
     * maxCapacity to 0, which blocks further tasks that are not priority 1.
     */
    override fun setAutoDownload(auto: Boolean) {
        queueCancelled = true
        if (auto) {
            maxCapacity = 0
        }
        tasks.forEach {
            it.cancelled = true
        }
        tasks.clear()
    }

    /**
     * Returns Skip when a task for the same resourceId is already queued, BuildTask with a new
     * task when one is built, or FullQueue when the non-priority-1 limit for this key is reached.
     */
    override fun enqueue(
        userId: String, format: String, extractPath: String,
        resource: ResourceInfo, key: String
    ): TaskFlowStatus {
        LogWrapper.debug("MitaZaResourceRepositoryImpl", "resource -> ${resource.resourceName()}")
        val file = if (format.isEmpty()) {
            cacheDir + File.separator
        } else {
            storageDir + String.format(format, userId)
        }
        // Each key keeps its own count of running tasks that are not priority 1, so the limit of
        // maxCapacity applies per key.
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
            // Priority 1 resources skip the capacity check and take no slot; the completion
            // handler in require releases slots under the same rule.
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
                // After setAutoDownload, the first request that still fits clears queueCancelled
                // and the queue accepts work again. With maxCapacity 0, every request that is not
                // priority 1 gets FullQueue.
                when {
                    queueCancelled && (maxCapacity == 0 || current >= maxCapacity) -> {
                        return TaskFlowStatus.FullQueue
                    }
                    queueCancelled -> queueCancelled = false
                }
                if (current >= maxCapacity) {
                    return TaskFlowStatus.FullQueue
                }
                countTask.getAndIncrement()
            }
            // The branches are tested in order and the first match wins. A path that matches none
            // of them gets AuthRangeTaskFlow.
            var newTask: TaskFlow = if (file.c(cacheDir)) {
                DirectTaskFlow(extractPath, file, resource, api)
            } else if (file.c(StoragePaths.commonVideoDir)) {
                RangeTaskFlow(extractPath, file, resource, api)
            } else if (file.c(StoragePaths.commonAudioDir)) {
                RangeTaskFlow(extractPath, file, resource, api)
            } else {
                AuthRangeTaskFlow(extractPath, file, resource, api)
            }
            tasks.add(newTask)
            return TaskFlowStatus.BuildTask(newTask)
        }
        return TaskFlowStatus.Skip
    }

    override suspend fun zip(path: String, isTwoZip: Boolean) =
        withContext(dispatchers.getDispatcher()) {
            ZipFileUtil.extractFromZip(path, overwrite = true, unzip = isTwoZip)
        }

    override fun require(flow: TaskFlow, key: String) = when (flow) {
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
            if (flow.resource.priority() != 1) {
                countTask.getAndDecrement()
            }
            // When setAutoDownload has emptied the list, no Ready state is emitted.
            if (tasks.isEmpty()) {
                return@onCompletion
            }
            tasks.remove(flow)
            LogWrapper.debug("MitaZaResourceRepositoryImpl", "tasks remove ${tasks.size}")
            LogWrapper.debug(
                "MitaZaResourceRepositoryImpl",
                "enqueue complete --->>> executing task num: ${countTask.get()}, task num: ${tasks.size}"
            )
            emit(ResourceState.Ready(flow.resource))
        }

    override fun cancelDownload(resourceId: String) {
        val resourceTask = tasks.find { task ->
            resourceId == task.resource.resourceId()
        }
        // Setting the flag lets the running flow stop. An unknown id leaves the list unchanged.
        resourceTask?.cancelled = true
        tasks.remove(resourceTask)
    }

    override suspend fun delete(
        userId: String,
        filePath: String,
        unmatched: ArrayList<ZippedEffectResource>,
        origin: List<ZippedEffectResource>?
    ): Unit = withContext(dispatchers.getDispatcher()) {
        // Downloads are cancelled before their rows are deleted, so no running task is left for a
        // resource that has been removed.
        unmatched.forEach { resource ->
            cancelDownload(resource.id)
            resourceDao.deleteResourceById(userId, resource.id)
        }
        val file = storageDir + String.format(filePath, userId)
        LogWrapper.debug(
            "MitaZaResourceRepositoryImpl",
            "delete: $file, ${unmatched.size}, ${origin?.size}"
        )
        File(file).listFiles()?.forEach { file ->
            val fileName = if (file.isDirectory)
                file.name + ".zip"
            else file.name
            val predicate1 = unmatched.lastOrNull { it.name == fileName }
            // A file is removed if it is listed in unmatched, or if it is absent from origin. When
            // origin is null, every file in the folder is removed.
            if (predicate1 == null) {
                val predicate2 = origin?.lastOrNull { it.name == fileName }
                if (predicate2 == null)
                    file.a()
            } else {
                file.a()
            }
        }
    }

    override suspend fun deleteCategory(unmatched: ArrayList<ZippedEffectCategory>): Unit =
        withContext(dispatchers.getDispatcher()) {
            effectCategoryDao.deleteCategories(unmatched)
        }

    override suspend fun clearAllTempCache(): Unit = withContext(dispatchers.getDispatcher()) {
        val files = File(cacheDir).listFiles()
        files?.forEach { file ->
            val absolutePath = file.absolutePath
            b.k(absolutePath)
        }
    }

    override suspend fun downloadCategories(resources: ArrayList<ZippedEffectResource>) {
        resourceDao.updateResources(resources)
    }

    override suspend fun updateCategory(item: ArrayList<ZippedEffectCategory>): Unit =
        withContext(dispatchers.getDispatcher()) {
            effectCategoryDao.updateCategories(item)
        }

    override suspend fun insertCategory(items: ArrayList<ZippedEffectCategory>): Unit =
        withContext(dispatchers.getDispatcher()) {
            effectCategoryDao.insertCategories(items)
        }

    override suspend fun updateCategory(item: ZippedEffectCategory): Unit =
        withContext(dispatchers.getDispatcher()) {
            effectCategoryDao.updateCategory(item)
        }

}
