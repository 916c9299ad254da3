/*
 * Loads the zipped effect resources for one page, merging the files already on disk with the
 * server's list, and drives their downloads. load() reads local files and stored categories, then
 * either shows only that disk data (signed-out or expired user) or asks the subclass's
 * getResource() and hands the result to handleSuccess or handleFailure. Downloads go through
 * createDownloadTask: a built task runs in execTask, whose status stream is routed to the
 * progress, success, failure and completion handlers, while a FullQueue answer parks the resource
 * in resourceQueue until onTaskCompleted polls it. resourceData, localMediaResource, resourceQueue
 * and lastUpdateTime are shared by all these paths, and the UI learns of changes only through the
 * flows, where progressFlow carries indexes into resourceData.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.ArrayMap
import androidx.lifecycle.viewModelScope
import app.haptic.render.DelayUtils
import app.log.LogWrapper
import app.remote.api.AppApiService
import app.remote.api.UserApi
import app.remote.api.ZippedEffectApi
import app.resource.ResourceState
import app.resource.Result2
import app.resource.Status
import coil.memory.FileUtil
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.domain.model.NetworkUnavailable
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.domain.model.TaskFlow
import com.mitaza.app.entity.DownloadZipType
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.entity.ZippedEffectCategory
import com.mitaza.app.entity.ZippedEffectResource
import com.mitaza.app.entity.ZippedEffectResult
import com.mitaza.app.entity.type.DownloadStatus
import com.mitaza.app.entity.type.TaskFlowStatus
import com.mitaza.app.ui.fragment.main.CreatorHelper
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.utils.UserState
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Subclasses supply the file types, the lookup scope, the server request and the success handling;
 * this base class owns the shared lists and every flow the UI collects.
 */
abstract class ResourceLoadViewModel(
    val apiRepository: AppApiService,
    val localRepository: UserApi,
    val resourceRepository: ZippedEffectApi
) : CoreViewModel() {

    var isCancelStatus: Boolean = false

    /**
     * Set by UserStateCollector: true once the user becomes TOURIST. While true, a FullQueue
     * answer ends the download call and onTaskCompleted starts no queued resource.
     */
    internal var isTaskQueueCancelled: Boolean = false

    /**
     * Starts as null and statusFlow drops nulls, so collectors get nothing until load sets Idle,
     * Done or Failure; as a StateFlow it hands late collectors only the latest status.
     */
    private val _status: MutableStateFlow<Status?> = CreatorHelper.createStateFlow(null) as MutableStateFlow<Status?>
    val statusFlow: Flow<Status> get() = _status.asStateFlow().filterNotNull()

    /**
     * Shared flows built with default arguments have no replay, so a list emitted while nobody
     * collects is lost; load() without refresh re-emits resourceData for that case.
     */
    private val _data by lazy { MutableSharedFlow<List<ResourceWrapper>>() }
    val dataFlow: Flow<List<ResourceWrapper>> get() = _data.asSharedFlow()

    /**
     * Each download's path is the path of the first entry whose fileType equals the resource's
     * type, and all entries are passed to fetchZipFiles when reading the disk.
     */
    abstract val resourceFileType: Array<DownloadZipType>

    /**
     * Scope used to look up the zipped effect that belongs to a local file
     */
    abstract val resourceScope: String

    /**
     * Called with no argument after the whole list was replaced (emitLocalIfExists) and with the
     * position after one entry was replaced (onTaskSuccess).
     */
    abstract suspend fun notifyResourceDataChange(index: Int = -1)

    /**
     * Values are positions in resourceData, not percentages; collectors read the state and
     * downloadedSize of that entry.
     */
    private val _progress = MutableSharedFlow<Int>()
    val progressFlow: Flow<Int> = _progress.asSharedFlow()

    /**
     * Carries the waitHint flag from executeDownloadSingle: true when download() queued the
     * resource, false when a resource polled in onTaskCompleted was queued again.
     */
    private val _waitHintFlow = MutableSharedFlow<Boolean>()
    val waitHintFlow: Flow<Boolean> = _waitHintFlow.asSharedFlow()

    private val _categoryData by lazy { MutableSharedFlow<List<ZippedEffectCategory>>() }
    val categoryDataFlow: Flow<List<ZippedEffectCategory>> get() = _categoryData.asSharedFlow()

    private val _downloadErrorMsg by lazy { MutableSharedFlow<String>() }
    val downloadErrorFlow: Flow<String> get() = _downloadErrorMsg.asSharedFlow()

    /**
     * Emits true once executeDownloadList has marked its resources, in place of one progress
     * emission per item.
     */
    private val _refreshFlow by lazy { MutableSharedFlow<Boolean>() }
    val refreshFlow: Flow<Boolean> get() = _refreshFlow.asSharedFlow()

    /**
     * Replaced as a whole by load and emitLocalIfExists with the categories read from the
     * repository.
     */
    var categoryData: ArrayList<ZippedEffectCategory> = ArrayList()

    /**
     * Requests the zipped effect resources from the server
     */
    abstract suspend fun getResource(): Result2<ZippedEffectResult>

    /**
     * The resource list shown on the current page
     */
    val resourceData = ArrayList<ResourceWrapper>()

    /**
     * Returns the same list object as resourceData, so it reflects later changes rather than a
     * snapshot.
     */
    val dataList: List<ResourceWrapper> get() = resourceData

    /**
     * Disk files backing the current page. onTaskSuccess swaps an entry matched by fileName in
     * place or appends it, and UserStateCollector empties it on sign-out.
     */
    val localMediaResource = ArrayList<LocalMediaResource>()

    /**
     * Entries leave this list by id when their download fails or succeeds while on the current
     * page.
     */
    var needDownEffectList: ArrayList<ZippedEffectResource> = ArrayList()

    /**
     * Receives the server result together with the disk files read earlier in the same load() run.
     */
    abstract suspend fun handleSuccess(
        zippedResult: ZippedEffectResult,
        locals: List<LocalMediaResource>
    )

    abstract fun saveEffectCategory(): Boolean

    /**
     * True when the stored id or token is empty, or when TimeUtils.compareToToday on the current
     * user's expireTime is negative; with no current user an empty string is compared.
     */
    open suspend fun isPreferencesUnavailable(): Boolean {
        val userPreferences = localRepository.getUserPreferences()
        if (userPreferences.id.isEmpty() || userPreferences.token.isEmpty()) return true
        val expireTime = localRepository.getCurrentUser()?.expireTime ?: ""
        val result = TimeUtils.compareToToday(expireTime)
        return result < 0
    }

    /**
     * Each emission of observeUsers forces load(true); each call launches another collector, so
     * two calls reload twice per emission.
     */
    fun subscribe() {
        viewModelScope.launch {
            localRepository.observeUsers().collect { load(true) }
        }
    }

    /**
     * Load resource into memory
     * */
    open fun load(refresh: Boolean = false) {
        viewModelScope.launch {
            // Memory path, taken only when resourceData already has entries and no refresh was
            // asked for; categories are still re-read, but resourceData is re-emitted unchanged.
            if (resourceData.isNotEmpty() && !refresh) {
                LogWrapper.logDebug(TAG, "load memory cache")
                DelayUtils.delay(60L)
                val categories = loadCategoryAsync().await()
                categoryData.clear()
                categoryData.addAll(categories)
                _data.emit(resourceData)
                _categoryData.emit(categories)
                _status.value = Status.Done
                return@launch
            } else {
                // Idle marks the start of the disk and network work; the file read finishes before
                // the category read is started.
                _status.value = Status.Idle
                val fileList = loadFilesAsync(null).await()
                val preRequest = loadCategoryAsync().await()
                // For a signed-out or expired user only the disk data is shown and the network is
                // never asked.
                if (isPreferencesUnavailable()) {
                    LogWrapper.logDebug(TAG, "load disk cache by Unavailable user")
                    emitLocalIfExists(fileList, preRequest)
                    _status.value = Status.Done
                    return@launch
                } else {
                    // A plain load shows disk data first and then asks the network; a refresh
                    // skips that emit, so resourceData keeps its current entries until
                    // handleSuccess runs.
                    if (!refresh) {
                        LogWrapper.logDebug(TAG, "load disk cache")
                        emitLocalIfExists(fileList, preRequest)
                    }
                }
                LogWrapper.logDebug(TAG, "load request network cache")
                val result = getResource()
                when (result) {
                    is Result2.Success -> {
                        val resourceResult: ZippedEffectResult = coil.memory.FileUtil.valueOrThrow(result)
                        handleSuccess(resourceResult, fileList)
                    }
                    is Result2.Failure -> {
                        // The refresh flag decides in handleFailure whether a NetworkUnavailable
                        // message reaches downloadErrorFlow.
                        handleFailure(result.throwable, refresh)
                    }
                }
            }
        }
    }

    /**
     * Emits the list and, when given, the categories, and sets Done only after DelayUtils.delay
     * returns; a null zippedCategory leaves categoryDataFlow silent and resourceData is not
     * touched here.
     */
    suspend fun handleSuccessState(
        resourceWrapperList: List<ResourceWrapper>,
        zippedCategory: List<ZippedEffectCategory>? = null
    ) {
        _data.emit(resourceWrapperList)
        if (zippedCategory != null) _categoryData.emit(zippedCategory)
        DelayUtils.delay(1000L)
        _status.value = Status.Done
    }

    private suspend fun handleFailure(throwable: Throwable, refresh: Boolean) {
        // Error is set for every failure. A 401 MitaZaException also clears the session and
        // returns the user to TOURIST.
        _status.value = Status.Failure(-1, throwable)
        when (throwable) {
            is MitaZaException -> {
                if (throwable.code == 401) {
                    apiRepository.clearSession()
                    localRepository.logoutUser()
                    localRepository.setUserState(UserState.TOURIST)
                }
            }
            is NetworkUnavailable -> {
                // Only a refresh shows the network hint, and an exception without a message sends
                // nothing.
                if (refresh) {
                    throwable.message?.let { sendErrorHint(it) }
                }
            }
        }
    }


    /**
     * Wraps each disk file with a null zip and replaces localMediaResource, resourceData and
     * categoryData before emitting; an empty list still runs, clearing the page.
     */
    private suspend fun emitLocalIfExists(
        locals: List<LocalMediaResource>,
        localCategory: List<ZippedEffectCategory>
    ) {
        val resourceWrapperList = locals.map { ResourceWrapper(it, null) }
        localMediaResource.clear()
        localMediaResource.addAll(locals)
        resourceData.clear()
        resourceData.addAll(resourceWrapperList)
        notifyResourceDataChange()
        categoryData.clear()
        categoryData.addAll(localCategory)
        _data.emit(resourceWrapperList)
        _categoryData.emit(localCategory)
    }

    /**
     * Uses equals of LocalMediaResource and gives -1 when the item is not listed.
     */
    fun getActualResourceIndex(item: LocalMediaResource): Int {
        return localMediaResource.indexOf(item)
    }
    fun getAvailableMediaResource(): List<LocalMediaResource> = localMediaResource

    /**
     * A null zip does nothing; waitHint true makes a queued resource emit true on waitHintFlow.
     */
    fun download(zip: ZippedEffectResource?) {
        if (zip == null) return
        viewModelScope.launch {
            executeDownloadSingle(zip, true)
        }
    }

    /**
     * Download resources
     * */
    private suspend fun executeDownloadSingle(
        zip: ZippedEffectResource,
        waitHint: Boolean = false
    ) {
        // Returns without any emission for a signed-out or expired user.
        if (isPreferencesUnavailable()) return
        val userPrefs = localRepository.getUserPreferences()
        // No matching type leaves this null; the !! below then throws inside the try and the
        // exception is only logged.
        val resourceType = resourceFileType.firstOrNull { it.fileType == zip.type }
        LogWrapper.logDebug(TAG, "downloadSingle require-》${zip.name}")
        try {
            when (val downloadStatus = resourceRepository.createDownloadTask(
                userPrefs.id,
                resourceType!!.path,
                userPrefs.token,
                zip,
                this@ResourceLoadViewModel.javaClass.simpleName
            )
            ) {
                is TaskFlowStatus.BuildTask -> {
                    // Marks the entry DownLoading with 0 loaded and emits its index, unless the
                    // one-second throttle in onTaskProgressUpdate drops the call.
                    onTaskProgressUpdate(0L, zip, true)
                    // execTask suspends until the task's stream ends, so it gets its own coroutine
                    // and this call returns at once.
                    viewModelScope.launch {
                        execTask(downloadStatus.task)
                    }
                }
                is TaskFlowStatus.FullQueue -> {
                    // After sign-out a full queue means the resource is dropped, not parked.
                    if (isTaskQueueCancelled) {
                        LogWrapper.logDebug(TAG, "Task is already isTaskQueueCancelled")
                        return
                    } else {
                        LogWrapper.logDebug(
                            TAG,
                            "downloadSingle Task is already in downloading queue, or queue is full, add ${zip.name} to waiting queue."
                        )
                        // A resource already waiting, by equals, is neither queued again nor
                        // hinted again.
                        if (resourceQueue.contains(zip)) return
                        // onWaitTask runs before the offer; when the resource is not on the page
                        // it emits nothing, but the resource is still queued.
                        onWaitTask(zip, waitHint)
                        resourceQueue.offer(zip)
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            LogWrapper.logDebug(TAG, "ZippedEffectResource download exception：${e.message}")
        }
    }

    /**
     * Creates every task first and starts them only after all resources were handled, so progress
     * marking and the refresh happen once for the batch.
     */
    suspend fun executeDownloadList(list: List<ZippedEffectResource>) {
        if (isPreferencesUnavailable()) return
        val taskList = ArrayList<TaskFlow>()
        list.forEach { resource ->
            val userPrefs = localRepository.getUserPreferences()
            val resourceType = resourceFileType.firstOrNull { it.fileType == resource.type }
            try {
                when (val downloadStatus =
                    resourceRepository.createDownloadTask(
                        userPrefs.id,
                        resourceType!!.path,
                        userPrefs.token,
                        resource,
                        this@ResourceLoadViewModel.javaClass.simpleName
                    )
                ) {
                    is TaskFlowStatus.BuildTask -> {
                        taskList.add(downloadStatus.task)
                    }
                    is TaskFlowStatus.FullQueue -> {
                        if (isTaskQueueCancelled) {
                            LogWrapper.logDebug(TAG, "Task is already isTaskQueueCancelled")
                            // This return leaves executeDownloadList itself, not just the forEach
                            // step: tasks built so far are never started and no refresh is
                            // emitted.
                            return
                        } else {
                            LogWrapper.logDebug(
                                TAG,
                                "Task is already in downloading queue, or queue is full, add ${resource.name} to waiting queue."
                            )
                            // Equal resources are queued only once.
                            if (!resourceQueue.contains(resource)) {
                                resourceQueue.offer(resource)
                            }
                        }
                    }
                    else -> {}
                }

            } catch (e: Exception) {
                LogWrapper.logDebug(TAG, "ZippedEffectResource download exception：${e.message}")
            }
            LogWrapper.logDebug(TAG, "executeDownloadList ${resource.name}")
        }
        // isNeedUpdate false sets DownLoading on each entry without per-item progress emissions;
        // the refresh below covers them.
        taskList.forEach { task ->
            onTaskProgressUpdate(0L, task.resource as ZippedEffectResource, false)
        }
        // Every waiting resource, including ones queued by earlier calls, is marked WaitDownLoad
        // if its id is on the current page.
        resourceQueue.forEach { resource ->
            val index = resourceData.indexOfFirst { it.zip?.id == resource.id }
            if (index < 0) return@forEach
            resource.downloadState = DownloadStatus.WaitDownLoad.state
        }
        refresh()
        // The tasks run one after another in a single coroutine, because each execTask suspends
        // until its stream ends.
        viewModelScope.launch {
            taskList.forEach {
                execTask(it)
            }
        }
    }

    /**
     * Resources waiting for a free download slot, offered at the tail and polled from the head.
     * Entries are removed by id on success and the whole queue is cleared on sign-out.
     */
    val resourceQueue = LinkedBlockingDeque<ZippedEffectResource>()

    /**
     * Maps resource id to the time of the last accepted progress update; removed on success and
     * cleared on sign-out.
     */
    internal val lastUpdateTime = ArrayMap<String, Long>()

    internal suspend fun onTaskProgressUpdate(
        loadedKb: Long,
        resource: ZippedEffectResource,
        isNeedUpdate: Boolean = true
    ) {
        // throttle progress updates of one resource to once per second
        val current = System.currentTimeMillis()
        // Example: accepted at 5000 ms, a call at 5600 ms is dropped (600 < 1000) and one at 6000
        // ms is accepted; the first call for an id compares against 0, so it always passes. A
        // dropped call changes no state.
        val last = lastUpdateTime[resource.id] ?: 0L
        if (current - last < 1000L) return
        lastUpdateTime[resource.id] = current
        // Writes to the entry held in resourceData, not to the resource argument, and emits only
        // when isNeedUpdate is true.
        val index = resourceData.indexOfFirst { resources -> resources.zip?.id == resource.id }
        if (index < 0 || index >= resourceData.size) return
        // update download state and loadedKb
        resourceData[index].zip?.downloadState = DownloadStatus.DownLoading.state
        resourceData[index].zip?.downloadedSize = loadedKb
        if (isNeedUpdate) {
            _progress.emit(index)
        }
    }

    /**
     * Sets the state on the passed resource object, then emits its index and the hint flag; a
     * resource not on the page gets neither.
     */
    private suspend fun onWaitTask(resource: ZippedEffectResource, is_single: Boolean) {
        val index = resourceData.indexOfFirst { it.zip?.id == resource.id }
        if (index < 0) return
        resource.downloadState = DownloadStatus.WaitDownLoad.state
        _progress.emit(index)
        _waitHintFlow.emit(is_single)
    }

    internal fun onTaskCancelled() {
    }

    /**
     * Reached when a task's stream reports Ready. After the pause the head of resourceQueue goes
     * through executeDownloadSingle with waitHint false, so it may be parked again; an empty queue
     * polls null and nothing starts.
     */
    internal suspend fun onTaskCompleted() {
        if (isTaskQueueCancelled) {
            LogWrapper.logDebug(TAG, "handleComplete --->>> isTaskQueueCancelled")
            return
        }
        // start download task when a previous task complets
        DelayUtils.delay(3000L)
        val resource = resourceQueue.poll()
        LogWrapper.logDebug(TAG, "handleComplete --->>> next task: ${resource?.name}")
        LogWrapper.logDebug(TAG, "Task.onTaskCompleted: ${resourceQueue.size}")
        if (resource != null) executeDownloadSingle(resource)
    }

    internal suspend fun onTaskFailure(
        throwable: Throwable,
        resource: ZippedEffectResource
    ) {
        LogWrapper.logDebug(TAG, "handleFailure: ${resource.name} --->>> ${throwable.message}")
        // The hint is sent even when the resource is not on the current page; list removal and the
        // failed state happen only when it is.
        throwable.message?.let { sendErrorHint(it) }
        val index = resourceData.indexOfFirst { resources -> resources.zip?.id == resource.id }
        if (index < 0 || index >= resourceData.size) return
        needDownEffectList.removeIf {
            LogWrapper.logDebug(TAG, "onTaskFailure:  removeIf${resource.id} --->>> ${needDownEffectList.size}")
            it.id == resource.id
        }
        // update download state
        resourceData[index].zip?.downloadState = DownloadStatus.DownloadFail.state
        _progress.emit(index)
    }

    internal suspend fun onTaskSuccess(
        resource: ZippedEffectResource,
        savePath: String
    ) {
        LogWrapper.logDebug(TAG, "onTaskSuccess: ${resource.name}")
        // Dropping the throttle entry lets the next download of the same id report progress at
        // once.
        lastUpdateTime.remove(resource.id)
        val index = resourceData.indexOfFirst { it.zip?.id == resource.id }
        if (index < 0) return // resource is not in current page
        // An off-page or non-.zip resource returns here, so needDownEffectList and resourceQueue
        // keep it.
        if (!resource.name.endsWith(".zip")) return

        // savePath and the name are joined with no separator; the result decides between
        // DownLoadFinish and DownloadFail.
        val state = resourceRepository.markDownloaded(savePath + resource.name, false)
        if (state) resource.downloadState = DownloadStatus.DownLoadFinish.state
        else resource.downloadState = DownloadStatus.DownloadFail.state
        val newName = coil.memory.FileUtil.nameWithoutExtension(resource.name)
        // Reads the disk files for this resource's base name; only the first one is used, and
        // finding none marks the download failed and wraps a null local.
        val listFiles = loadFilesAsync(newName).await()
        val targetLocal = if (listFiles.size > 0) {
            val local = listFiles[0]
            local.fileName = newName
            val localIndex = localMediaResource.indexOfFirst { it.fileName == newName }
            if (localIndex < 0) {
                localMediaResource.add(local)
            } else {
                localMediaResource.removeAt(localIndex)
                localMediaResource.add(localIndex, local)
            }
            local
        } else {
            resource.downloadState = DownloadStatus.DownloadFail.state
            null
        }
        val data = ResourceWrapper(targetLocal, resource)
        // Re-checked after the await because load and the sign-out collector can clear
        // resourceData while the files are read.
        if (resourceData.size <= index) return
        resourceData.removeAt(index)
        resourceData.add(index, data)
        notifyResourceDataChange(index)
        needDownEffectList.removeIf { it.id == resource.id }
        resourceQueue.removeIf { it.id == resource.id }
        _progress.emit(index)
    }

    /**
     * A null path reads every file of the types in resourceFileType; a name reads only that
     * resource's files. One MediaMetadataRetriever serves all files and is released at the end.
     */
    private fun loadFilesAsync(path: String?): Deferred<List<LocalMediaResource>> =
        viewModelScope.async {
            val retriever = MediaMetadataRetriever()
            val userPrefs = localRepository.getUserPreferences()
            val files = coil.memory.FileUtil.valueOrThrow(
                resourceRepository.fetchZipFiles(userPrefs.id, path, *resourceFileType)
            ).filter { it.exists() }
            val localResources = files.map { file ->
                val attrs = Files.readAttributes(file.toPath(), BasicFileAttributes::class.java)
                val uri = Uri.fromFile(file)
                // Duration stays the string "0" when the metadata key is missing or the file
                // cannot be opened.
                val duration = try {
                    retriever.setDataSource(mitaZaApplication, uri)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
                } catch (e: Exception) {
                    LogWrapper.logError(TAG, "loadFiles: ${file.name}", e)
                    "0"
                }
                // Example: "clip.mp4" gives "clip" here and "mp4" below; a name without a dot
                // gives the whole name to both.
                val middleName: String = file.name.substringBeforeLast('.')
                LogWrapper.logDebug(TAG, "file.parent ： ${file.parentFile.name} file.name ：${file.name} suffix：$middleName")
                // The effect is looked up by parent folder name plus ".zip" in resourceScope; a
                // null result leaves the category fields, updateTime and id null.
                val effectResource: ZippedEffectResource? = coil.memory.FileUtil.valueOrThrow(
                    resourceRepository.unzipEffect(
                        resourceScope,
                        "${file.parentFile.name}.zip"
                    )
                )
                val resource = LocalMediaResource(
                    file.name,
                    file.parentFile.name,
                    file.name.substringAfterLast("."),
                    file.path,
                    TimeUtils.formatDate(attrs.creationTime().toMillis(), "yyyy/MM/dd"),
                    duration,
                    middleName
                )
                resource.apply {
                    categoryId = effectResource?.effectCategory
                    categoryEnText = effectResource?.effectCategoryEnText
                    categoryCnText = effectResource?.effectCategoryCnText
                    updateTime = effectResource?.createTime
                    id = effectResource?.id
                }
                resource
            }
            retriever.release()
            return@async localResources
        }

    /**
     * Fills the same fields as loadFilesAsync for each entry of t2 in place, using its parentFile,
     * and runs in the caller's coroutine.
     */
    internal suspend fun updateResourcesAsync(t2: List<LocalMediaResource>) {
        t2.forEach {
            val effectResource: ZippedEffectResource? =
                coil.memory.FileUtil.valueOrThrow(resourceRepository.unzipEffect(resourceScope, "${it.parentFile}.zip"))
            it.apply {
                categoryId = effectResource?.effectCategory
                categoryEnText = effectResource?.effectCategoryEnText
                categoryCnText = effectResource?.effectCategoryCnText
                updateTime = effectResource?.createTime
                id = effectResource?.id
            }
        }
    }

    /**
     * Reads the stored categories in viewModelScope; load awaits it right after the file read.
     */
    private fun loadCategoryAsync(): Deferred<List<ZippedEffectCategory>> = viewModelScope.async {
        val categories: List<ZippedEffectCategory> =
            coil.memory.FileUtil.valueOrThrow(resourceRepository.fetchZippedCategories())
        return@async categories
    }

    /**
     * Syncs the stored categories with [list]: new ones are inserted, missing ones deleted
     * and the matching ones updated with their stored read flag
     */
    fun matchAndDeleteCategoryAsync(list: List<ZippedEffectCategory>): Deferred<Unit> =
        viewModelScope.async {
            // Example: stored {A, B} and list {A, C} give new [C], stale [B] and matched [A
            // carrying the stored A's isRead]. A stored entry is removed from the stale copy when
            // matched, so a second list entry with the same value counts as new.
            val storedCategories: List<ZippedEffectCategory> =
                coil.memory.FileUtil.valueOrThrow(resourceRepository.fetchZippedCategories())
            val staleCategories = ArrayList<ZippedEffectCategory>()
            staleCategories.addAll(storedCategories)
            val newCategories = ArrayList<ZippedEffectCategory>()
            val matchedCategories = ArrayList<ZippedEffectCategory>()
            for (category in list) {
                val stored = staleCategories.firstOrNull { it.value == category.value }
                if (stored == null) {
                    newCategories.add(category)
                    continue
                }
                staleCategories.remove(stored)
                // Writes the stored read flag onto the caller's own category object.
                category.isRead = stored.isRead
                matchedCategories.add(category)
            }
            if (newCategories.size > 0) {
                resourceRepository.insertCategories(newCategories)
            }
            if (staleCategories.size > 0) {
                resourceRepository.deleteCategories(staleCategories)
            }
            if (matchedCategories.size > 0) {
                resourceRepository.updateCategories(matchedCategories)
            }
        }

    fun matchAndDeleteResourcesAsync(
        userId: String,
        local: List<LocalMediaResource>,
        list: List<ZippedEffectResource>,
        vararg effectFileType: DownloadZipType
    ): Deferred<List<LocalMediaResource>> {
        // The stored resources are synced with the remote list first (the extension below);
        // the copy is filtered, so the caller's list is not changed.
        return viewModelScope.async {
            // The vararg arrives as an array and is handed on unchanged; the work runs in
            // viewModelScope.
            matchAndDeleteResourcesAsync(effectFileType, local.toMutableList(), userId, list)
        }
    }

    suspend fun refresh() {
        _refreshFlow.emit(true)
    }

    suspend fun refreshProgressPosition(index: Int) {
        _progress.emit(index)
    }

    suspend fun sendErrorHint(hint: String) {
        _downloadErrorMsg.emit(hint)
    }

    /**
     * Add new task into download queue
     * */
    internal suspend fun execTask(
        task: TaskFlow
    ) {
        // Suspends until the task flow ends.
        resourceRepository.observeTaskFlow(task, this@ResourceLoadViewModel.javaClass.simpleName).collect { status ->
            // Sized is progress, Located the finished file, Failed an error, Missing a download
            // stopped short, and Ready, emitted last, the end of the task.
            when (status) {
                is ResourceState.Sized -> onTaskProgressUpdate(status.size, status.payload as ZippedEffectResource)
                is ResourceState.Located -> onTaskSuccess(status.payload as ZippedEffectResource, status.path)
                is ResourceState.Failed -> onTaskFailure(status.exception, status.payload as ZippedEffectResource)
                is ResourceState.Ready -> onTaskCompleted()
                is ResourceState.Missing -> onTaskCancelled()
            }
        }
    }

}

/**
 * Match the given resources against the repository for each effect type and
 * delete the local resources whose repository entries were not matched.
 *
 * @param effectFileType Effect types.
 * @param updateLocal Locally matched resources.
 * @param userId User id.
 * @param list Effect resources to match against the repository.
 * @return [updateLocal] after the unmatched resources were removed.
 */
internal suspend fun ResourceLoadViewModel.matchAndDeleteResourcesAsync(
    effectFileType: Array<out DownloadZipType>,
    updateLocal: MutableList<LocalMediaResource>,
    userId: String,
    list: List<ZippedEffectResource>,
): List<LocalMediaResource> {
    // For each type, only the entries of list with that fileType are compared with the stored
    // resources of that type.
    effectFileType.forEach { effectType ->
        val type = effectType.fileType
        resourceRepository.getResources(userId, resourceScope, "$type")
            .let { state ->
                val list2 = FileUtil.valueOrThrow(state).toMutableList()
                val deleteList = mutableListOf<ZippedEffectResource>()
                val updateList = mutableListOf<ZippedEffectResource>()
                // Example: stored ids {1, 2} and list ids {2, 3} of this type: 3 goes to
                // deleteList, 2 to updateList with the stored userId and _id copied, and list2 is
                // left holding 1.
                list.forEach { it2 ->
                    if (it2.type == effectType.fileType) {
                        val item = list2.firstOrNull { item -> item.id == it2.id }
                        if (item == null) {
                            deleteList.add(it2)
                        } else {
                            // Removing each matched item leaves list2 with only the stored entries
                            // that list lacks.
                            list2.remove(item)
                            it2.userId = item.userId
                            it2._id = item._id
                            updateList.add(it2)
                        }
                    }
                }

                // Drop local media belonging to repository entries left unmatched.
                for (it in list2) {
                    // Local media whose parentFile equals the base name of such a leftover entry
                    // is dropped from the copy.
                    updateLocal.removeIf { resource -> resource.parentFile == FileUtil.nameWithoutExtension(it.name) }
                }
                resourceRepository.deleteResources(deleteList)
                // Receives the leftovers copied into a new ArrayList together with the whole list,
                // entries of other types included.
                resourceRepository.saveResources(userId, effectType.path, ArrayList(list2), list)
                // Matched entries are written back only in the "all" scope.
                if (updateList.size > 0 && resourceScope == "all") {
                    resourceRepository.updateResources(updateList)
                }
            }
    }
    if (resourceScope == "all") {
        // Enrichment of the remaining local media also runs only in the "all" scope.
        updateResourcesAsync(updateLocal)
    }
    // Returns the same mutable list that was passed in, now pruned.
    return updateLocal
}
