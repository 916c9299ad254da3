/*
 * Builds the customize screen's effect list: remote zipped effects are fetched, reduced to those
 * whose scope is "assign" and whose type is the video download type, matched against local media,
 * and wrapped as ResourceWrapper entries in resourceData. From resourceData a second list,
 * filterResourceData, is derived by key filter, then sort by sortCode, then pinned entries moved
 * to the front. load reads the pins and the sort code before delegating to the base load, and the
 * handleSuccess override rebuilds both lists. Pin changes go to the server, are saved per user id
 * locally, and are announced on toppingFlow.
 */
package com.mitaza.app.ui.fragment.customize

import androidx.lifecycle.viewModelScope
import coil.memory.FileUtil
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.domain.model.NetworkUnavailable
import com.mitaza.app.entity.DownloadZipType
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.entity.ToppingsWrapper
import com.mitaza.app.entity.ZippedEffectResult
import com.mitaza.app.entity.ZippedEffectResource
import com.mitaza.app.entity.type.DownloadStatus.DownLoadFinish
import com.mitaza.app.entity.type.DownloadStatus.UnDownload
import com.mitaza.app.ui.fragment.main.viewmodel.ResourceLoadViewModel
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.utils.Variant
import com.mitaza.app.utils.mgr.PreferencesUtil
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.log.LogWrapper
import app.remote.api.AppApiService
import app.remote.api.LocalEffectApi
import app.remote.api.UserApi
import app.remote.api.ZippedEffectApi
import app.resource.Result2

/**
 * Subclasses inherit the list logic; assetsRepository is used here only to resolve the refresh
 * haptic path.
 */
abstract class CustomizeViewModel(
    apiRepository: AppApiService,
    localRepository: UserApi,
    resourceRepository: ZippedEffectApi,
    private val assetsRepository: LocalEffectApi
) :
    ResourceLoadViewModel(apiRepository, localRepository, resourceRepository) {

    var isSkipPlay = false

    /**
     * Selects the comparator in getSortByCode: 1, 2 and 3 are handled, and -1 or any other value
     * falls to the default order.
     */
    var sortCode = -1
    //过滤后的
    private val filterResourceData = ArrayList<ResourceWrapper>()

    //搜索key
    private var filterResourceKey = ""

    /**
     * Ids of pinned entries, in pin order; replaced by load, refilled by updateEffectTopping and
     * edited by setToppingStatus.
     */
    private var toppingList = ToppingsWrapper()

    /**
     * setToppingStatus emits true here after every attempt that had an id, on success and on
     * failure.
     */
    private val _toppingFlow = MutableSharedFlow<Boolean>()
    val toppingFlow: Flow<Boolean> = _toppingFlow.asSharedFlow()

    /**
     * The pins and the sort code must be loaded before super.load so that the rebuilt list is
     * sorted and pinned with current values.
     */
    override fun load(refresh: Boolean) {
        viewModelScope.launch {
            val ud = localRepository.getUserPreferences().id
            toppingList = localRepository.fetchToppings(ud)
            sortCode = PreferencesUtil.getCustomizeSort().first()
            super.load(refresh)
        }
    }

    /**
     * The key is zip.name when a zip exists, else resource.fileName, and null keys sort first in
     * ascending order. Code 3 puts the newest first by zip.createTime or resource.updateTime. The
     * default puts entries with a local resource first (false sorts before true), then orders by
     * name.
     */
    private fun getSortByCode(): Comparator<ResourceWrapper> {
        return when (sortCode) {
            1 -> compareBy { if (it.zip != null) it.zip.name else it.resource?.fileName }

            2 -> compareByDescending { if (it.zip != null) it.zip.name else it.resource?.fileName }

            3 -> compareByDescending { if (it.zip != null) it.zip.createTime else it.resource?.updateTime }

            else -> {
                compareBy( { it.resource == null }, { if (it.zip != null) it.zip.name else it.resource?.fileName })
            }
        }
    }

    fun clearSearchKey() {
        updateFilterDataByKey("")
    }

    /**
     * A NetworkUnavailable with a null message sends no hint; any other throwable sends the
     * generic load error text.
     */
    suspend fun resultFailure(failure: Result2.Failure) {
        when (failure.throwable) {
            is NetworkUnavailable -> failure.throwable.message?.let { sendErrorHint(it) }
            else -> {
                sendErrorHint(AppUtils.getString2(R.string.show_error_load))
            }
        }
    }

    //置顶的条目移到列表最前
    private fun setEffectTopping() {
        // For each pinned id in toppingList order, matching entries are pulled out of
        // filterResourceData, marked, and put back as a block at the front. Example: pins [b, a]
        // and data [a, c, b] give [b, a, c].
        ArrayList<ResourceWrapper>().apply {
            toppingList.list.forEach {
                filterResourceData.removeIf { data ->
                    if (data.zip?.id == it || data.resource?.id == it) {
                        data.isTopping = true
                        add(data)
                        true
                    } else {
                        false
                    }
                }
            }
            filterResourceData.addAll(0, this)
        }
    }

    /**
     * On success the result is cast to a list of strings, replaces the pins, and is saved under
     * the user id; on failure the old pins stay and an error hint is sent.
     */
    private suspend fun updateEffectTopping() {
        when (val result = apiRepository.fetchCategories()) {
            is Result2.Success -> {
                val state = FileUtil.valueOrThrow(result) as List<String>
                toppingList.list.clear()
                toppingList.list.addAll(state)
                val ud = localRepository.getUserPreferences().id
                localRepository.saveToppings(ud, toppingList)
            }

            is Result2.Failure -> {
                resultFailure(result)
            }
        }
    }

    /**
     * A null key keeps the previous key, and the default "" clears it. Matching is a
     * case-sensitive contains on resource.fileName or on the zip name without ".zip". For example,
     * key "zip" no longer matches "rain.zip". The result is the live filterResourceData list, not
     * a copy.
     */
    fun updateFilterDataByKey(key: String? = ""): List<ResourceWrapper> {
        filterResourceKey = key ?: filterResourceKey
        val list = if (filterResourceKey.isBlank()) {
            resourceData
        } else {
            ArrayList<ResourceWrapper>().apply {
                resourceData.forEach {
                    val needAdd = it.resource?.fileName?.contains(filterResourceKey) == true
                    var name = it.zip?.name
                    if (!name.isNullOrBlank() && name.endsWith(".zip")) {
                        name = name.removeSuffix(".zip")
                    }
                    val isMatch = name?.contains(filterResourceKey) == true
                    if (needAdd || isMatch) {
                        add(it)
                    }
                }
            }
        }
        // When the key is blank, list is resourceData itself, a separate list, so clearing
        // filterResourceData first loses nothing.
        filterResourceData.clear()
        filterResourceData.addAll(list)
        filterResourceData.sortWith(getSortByCode())
        setEffectTopping()
        return filterResourceData
    }


    override suspend fun getResource(): Result2<ZippedEffectResult> {
        return apiRepository.fetchZippedEffects()
    }

    /**
     * Returns false, so this list never saves effect categories.
     */
    override fun saveEffectCategory(): Boolean {
        return false
    }

    override val resourceFileType: Array<DownloadZipType>
        get() = arrayOf(DownloadZipType.FileTypeDownloadVideo)

    override val resourceScope: String
        get() = "assign"

    /**
     * The pins are refreshed first so that updateFilterDataByKey at the end applies them. Remote
     * entries are kept by scope and type, matched to locals, and wrapped. In-progress download
     * states are carried over, and then both lists are replaced.
     */
    override suspend fun handleSuccess(
        zippedResult: ZippedEffectResult,
        locals: List<LocalMediaResource>
    ) {
        updateEffectTopping()
        val list = zippedResult.effectList
        val ud = localRepository.getUserPreferences().id
        val resList = ArrayList<ResourceWrapper>()
        val result2 = ArrayList<LocalMediaResource>()
        val needAddList = ArrayList<ZippedEffectResource>()
        val sourceList = ArrayList<ZippedEffectResource>()
        // userId is set on every remote entry, including ones the filter drops.
        resourceFileType.forEach { item ->
            val filtered = ArrayList<ZippedEffectResource>()
            list.forEach { resource ->
                resource.userId = ud
                // Only remote effects whose scope is "assign" and whose type is one of
                // resourceFileType are kept.
                if (resource.scope == resourceScope && resource.type == item.fileType) {
                    filtered.add(resource)
                }
            }
            sourceList.addAll(filtered)
        }
        LogWrapper.debug(TAG, "handleSuccess filtered.size : ${sourceList.size}")
        val matchAndDeleteResultList =
            matchAndDeleteResourcesAsync(ud, locals, sourceList, *resourceFileType).await()

        // Remotes are walked in name order. A local matches when FileUtil.nameWithoutExtension of
        // its fileName, or the name of its parent folder, equals that value for the remote name.
        sourceList.sortedWith { o1: ZippedEffectResource, o2: ZippedEffectResource ->
            compareValues(
                o1.name,
                o2.name
            )
        }.forEach { remoteResource ->
            val localFileName = FileUtil.nameWithoutExtension(remoteResource.name)
            val local = matchAndDeleteResultList.firstOrNull {
                FileUtil.nameWithoutExtension(it.fileName) == localFileName || File(it.path).parentFile?.name == localFileName
            }
            if (local == null) {
                needAddList.add(remoteResource)
            } else {
                // The matched local takes the remote-derived name, so it is shown under the
                // remote's name.
                local.fileName = localFileName
                result2.add(local)
                resList.add(ResourceWrapper(local, remoteResource))
            }
        }
        // Unmatched remotes are appended after all matched ones, as wrappers with no local
        // resource.
        needAddList.forEach { resource ->
            resList.add(ResourceWrapper(null, resource))
        }
        // localMediaResource keeps only locals that matched a kept remote.
        localMediaResource.clear()
        localMediaResource.addAll(result2)

        // An old entry with a state other than UnDownload or DownLoadFinish passes its state to
        // the new wrapper with the same non-null zip id, so a rebuild does not reset a running
        // download. The id check makes it.zip non-null, which the !! relies on.
        resourceData.forEach {
            val old = resList.firstOrNull { item ->
                item.zip?.id != null && item.zip?.id == it.zip?.id && (it.zip?.downloadState != UnDownload.state && it.zip?.downloadState != DownLoadFinish.state)
            }
            if (old != null) {
                old.zip?.downloadState = it.zip!!.downloadState
            }
        }

        // Passing null refilters with the search key already in use.
        resourceData.clear()
        resourceData.addAll(resList)
        updateFilterDataByKey(null)
        val sb = StringBuilder()
        sb.append("handleSuccess resources.size : ${localMediaResource.size} ")
        sb.append("data.size : ${resourceData.size}")
        LogWrapper.debug(TAG, sb.toString())
        handleSuccessState(resList)
    }

    /**
     * A non-negative index names an entry in resourceData. Its counterpart in the filtered list,
     * matched by zip id or resource id, is replaced at the same position and its pin flag
     * recomputed. If no counterpart exists, nothing changes. A negative index rebuilds the whole
     * filtered list.
     */
    override suspend fun notifyResourceDataChange(index: Int) {
        if (index >= 0) {
            val data = resourceData[index]
            val oldIndex =  filterResourceData.firstOrNull { item ->
                (item.zip != null && item.zip?.id == data.zip?.id) || (item.resource?.id != null && item.resource?.id == data.resource?.id)
            }
            oldIndex?.let {
                val position = filterResourceData.indexOf(oldIndex)
                if (position < 0){
                    return
                }
                filterResourceData.remove(oldIndex)
                data.isTopping = toppingList.list.firstOrNull { item ->
                    (data.zip != null && data.zip?.id == item) || (data.resource?.id != null && data.resource?.id == item)
                } != null
                filterResourceData.add(position, data)
            }
        } else {
            updateFilterDataByKey(null)
        }
    }

    /**
     * The sort code is saved, the filtered list is resorted, and the search key is cleared, since
     * the default key is "". Then the base refresh runs.
     */
    fun setCustomizeSortCode(code: Int) {
        viewModelScope.launch {
            sortCode = code
            PreferencesUtil.setCustomizeSort(code)
            updateFilterDataByKey()
            refresh()
        }
    }

    /**
     * data.isTopping must already hold the wanted state: it is sent as 1 or 0, and on failure it
     * is flipped back. The resource id is preferred over the zip id, and with neither the call
     * returns without emitting.
     */
    fun setToppingStatus(data: ResourceWrapper) {
        viewModelScope.launch {
            val state = if (data.isTopping) 1 else 0
            val id = data.resource?.id ?: (data.zip?.id ?: return@launch)
            when (val result = apiRepository.updateEffectState(id, state)) {

                is Result2.Success -> {
                    if (data.isTopping) {
                        // A new pin goes to the front, so after the refilter it leads the pinned
                        // block.
                        toppingList.list.add(0, id)
                    } else {
                        toppingList.list.remove(id)
                    }
                    val ud = localRepository.getUserPreferences().id
                    localRepository.saveToppings(ud, toppingList)
                    updateFilterDataByKey(null)
                }

                is Result2.Failure -> {
                    data.isTopping = !data.isTopping
                    resultFailure(result)
                }
            }
            _toppingFlow.emit(true)
        }
    }

    /**
     * Reloads only when the saved sort code differs from the one in memory.
     */
    fun updateSort() {
        viewModelScope.launch {
            val sort = PreferencesUtil.getCustomizeSort().first()
            if (sort != sortCode) {
                load(true)
            }
        }
    }

    /**
     * The index is into the filtered list; an out-of-range index or an entry without a resource is
     * ignored.
     */
    fun setDataResourceState(index: Int, state: Variant) {
        if (index >= 0 && index < filterResourceData.size) {
            filterResourceData[index].resource?.let {
                it.state = state
            }
        }
    }


    /**
     * Returns the zips of filtered entries that have no local resource.
     */
    private fun getAllDownloadingList(): List<ZippedEffectResource> {
        return filterResourceData.filter {
            it.zip != null && it.resource == null
        }.map { it.zip!! }
    }

    /**
     * With nothing to fetch, the method returns before a coroutine is launched.
     */
    fun downloadList() {
        getAllDownloadingList().also {
            if (it.isEmpty()) {
                return
            }
            LogWrapper.debug(
                TAG,
                "downloadAll size ->${it.size}"
            )
        }.let {
            viewModelScope.launch {
                executeDownloadList(it)
            }
        }
    }

    //取消全部下载
    fun cancelDownloadAll() {
        // The list is taken before launching, so an empty list returns at once.
        val cancelDownloadingZips = getAllDownloadingList().also {
            if (it.isEmpty()){
                return
            }
            LogWrapper.debug(
                TAG,
                "cancelDownloadAll size ->${it.size}"
            )
        }
        viewModelScope.launch {
            resourceQueue.clear()
            // Starting async and joining it right away waits for saveResources before the states
            // are reset.
            val result = async {
                val ud = localRepository.getUserPreferences().id
                resourceRepository.saveResources(ud, resourceFileType[0].path, ArrayList<ZippedEffectResource>().apply {
                    addAll(cancelDownloadingZips)
                }, null)
            }
            result.join()

            // Finished downloads keep their state, and every other state goes back to UnDownload.
            cancelDownloadingZips.forEach {
                if (it.downloadState != DownLoadFinish.state) {
                    it.downloadState = UnDownload.state
                }
            }
            LogWrapper.debug(
                TAG,
                "cancelDownloadAll finish}"
            )
            refresh()
        }
    }

    //取消单个下载
    fun cancelSingleDownload(zip: ZippedEffectResource) {
        viewModelScope.launch {
            LogWrapper.debug(
                TAG,
                "cancelSingleDownload}"
            )
            resourceQueue.remove(zip)
            LogWrapper.debug(
                TAG,
                "resourceRepository delete id: ${localRepository.getUserPreferences().id} path : ${resourceFileType[0].path}"
            )
            val ud = localRepository.getUserPreferences().id
            val path = resourceFileType[0].path
            resourceRepository.saveResources(ud, path, ArrayList<ZippedEffectResource>().apply {
                    add(zip)
            }, null)
            val index = resourceData.indexOfFirst {
                 it.zip?.id == zip.id
            }
            LogWrapper.debug(
                TAG,
                "needDownEffectList remove ${zip.id}}"
            )
            if (zip.downloadState != DownLoadFinish.state) {
                zip.downloadState = UnDownload.state
            }
            refreshProgressPosition(index)
        }
    }


    fun playRefreshHaptic() {
        viewModelScope.launch {
            val effectPath = assetsRepository.resolveEffectPath("feedback/Refresh")
            MitaZaUtils.getInstance().playHaptic(effectPath, 0, StoragePaths.maxNameLength)
        }
    }

    /**
     * Exposes the live filtered list, so callers see later changes and any edit they make changes
     * this state.
     */
    val filterDataList: ArrayList<ResourceWrapper>
        get() {
            return filterResourceData
        }

    val hapticEngineType: Int get() = localRepository.getUserType()
}
