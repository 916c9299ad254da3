/*
 * Drives the explore screen's effect catalogue: bundled asset effects are loaded once into
 * effectArr, then the base loader fetches remote zipped effects and handleSuccess pairs them with
 * local files and categories. effectArr maps a locale-dependent category title to its wrapper list
 * and is re-emitted whole through localResourceFlow after each rebuild by updateCategory. Audio
 * downloads run one category at a time: needUploadAudioEffect queues category lists in insertion
 * order, downloadList starts a batch only while needDownEffectList is empty, and
 * updateEffectAudioData advances the queue once a batch ends. Video items are kept apart in
 * effectVideoData.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import androidx.lifecycle.viewModelScope
import app.log.Logger
import app.remote.api.AppApiService
import app.remote.api.LocalEffectApi
import app.remote.api.UserApi
import app.remote.api.ZippedEffectApi
import app.resource.Result2
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.entity.CommonCategoryWrapper
import com.mitaza.app.entity.CommonResourceWrapper
import com.mitaza.app.entity.DownloadZipType
import com.mitaza.app.entity.EffectRes
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.entity.ZippedEffectCategory
import com.mitaza.app.entity.ZippedEffectResource
import com.mitaza.app.entity.ZippedEffectResult
import com.mitaza.app.entity.type.DownloadStatus
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.io.File
import java.util.Locale

class ExploreViewModel(
    private val assetsRepository: LocalEffectApi,
    apiRepository: AppApiService,
    localRepository: UserApi,
    resourceRepository: ZippedEffectApi,
) : ResourceLoadViewModel(apiRepository, localRepository, resourceRepository) {

    /**
     * Asset categories come first, remote categories follow in getAllKeys order; this key order
     * defines the tab positions used by getNeedDownLoadAudioData and compared with
     * tabSelectPosition.
     */
    val effectArr: LinkedHashMap<String, CommonCategoryWrapper> = LinkedHashMap()
    /**
     * Asset-only snapshot taken by initAssetEffect and restored by updateCategory; it holds the
     * same wrapper objects as effectArr, not copies.
     */
    private var assetEffectData: LinkedHashMap<String, CommonCategoryWrapper> = LinkedHashMap()

    /**
     * Download queue of category key to zipped audio still to fetch; the first entry is the batch
     * in progress and loadNextAudioList drops it when done.
     */
    private val needUploadAudioEffect: LinkedHashMap<String, List<ZippedEffectResource>> = LinkedHashMap()

    /**
     * Filled and sorted by updateAllTypeData(); updateAllTypeData(position) patches single entries
     * in place.
     */
    var effectVideoData = ArrayList<ResourceWrapper>()
    /**
     * Audio wrappers in resourceData order, handed to updateCategory by updatedAudioCategory.
     */
    private var effectAudioData = ArrayList<ResourceWrapper>()
    /**
     * Without replay a collector that subscribes after an emit misses it, and every emit hands out
     * the same mutable map, so collectors also see later changes.
     */
    private val _localResourceFlow = MutableSharedFlow<LinkedHashMap<String, CommonCategoryWrapper>>()
    val localResourceFlow = _localResourceFlow.asSharedFlow()
    /**
     * The default -1 matches no key index, so updateCategory may mark any finished category.
     */
    var tabSelectPosition = -1

    private val _dynamicRedPointFlow = MutableSharedFlow<Boolean>(replay = 1)
    val dynamicRedPointFlow = _dynamicRedPointFlow.asSharedFlow()

    /**
     * Stays true until load replaces it with isTourist(); replay on the flow lets late collectors
     * still get that value.
     */
    private var isShowDynamicRedPoint = true

    /**
     * Same instance as effectArr, not a copy.
     */
    val content: LinkedHashMap<String, CommonCategoryWrapper> get() = effectArr

    /**
     * Being the constant "all", it makes handleSuccess use an empty userId.
     */
    override val resourceScope: String
        get() = "all"

    /**
     * handleSuccess collects video remotes before audio ones, following this order.
     */
    override val resourceFileType: Array<DownloadZipType>
        get() = arrayOf(DownloadZipType.FileTypeCommonVideo, DownloadZipType.FileTypeCommonAudio)


    val hapticEngineType: Int get() = localRepository.getUserType()

    /**
     * Rebuilt on each access: keeps local resources whose suffix is a substring of ".mp4", such as
     * "mp4", in descending updateTime order.
     */
    val availableVideoResource: List<LocalMediaResource>
        get() = mutableListOf<LocalMediaResource>().apply {
            val list = localMediaResource.filter { ".mp4".contains(it.suffix) }
            addAll(list.sortedWith(ByUpdateTimeComparator()))
        }

    /**
     * indexOf relies on equals and returns -1 when the item is absent; each call rebuilds and
     * sorts the list.
     */
    fun getActualResourceVideoIndex(item: LocalMediaResource): Int {
        return availableVideoResource.indexOf(item)
    }

    /**
     * Clears the stored point only while the flag set by load says it is shown.
     */
    fun updateDynamicRedPoint() {
        viewModelScope.launch {
            if (isShowDynamicRedPoint) {
                localRepository.clearDynamicRedPoint()
            }
        }
    }

    override fun load(refresh: Boolean) {
        viewModelScope.launch {
            // the asset effects have to be in place before the remote resources are loaded
            val getLocalAssetResourceFlow = launch { initAssetEffect(refresh) }
            getLocalAssetResourceFlow.join()
            isShowDynamicRedPoint = localRepository.isTourist()
            _dynamicRedPointFlow.emit(isShowDynamicRedPoint)
            super.load(refresh)
        }
    }

    /**
     * A non-empty map returns at once, so assets are read only once per effectArr lifetime,
     * whatever refresh is.
     */
    private suspend fun initAssetEffect(refresh: Boolean) {
        if (effectArr.isNotEmpty()) return

        val assetResult: List<EffectRes> = coil.memory.FileUtil.valueOrThrow(assetsRepository.fetchLocalEffects())

        assetResult.forEach { asset ->
            val commonRes = ArrayList<CommonResourceWrapper>()
            // Asset items carry only the asset field; resource and zip stay null, which lets
            // updateCategory keep them when it strips downloads.
            asset.effectAry.forEach { res ->
                commonRes.add(CommonResourceWrapper(null, null, res))
            }
            // The title is the map key, so assets with the same title overwrite each other.
            if (isChina()) {
                effectArr[asset.titleNameCn] = CommonCategoryWrapper(commonRes)
            } else {
                effectArr[asset.titleName] = CommonCategoryWrapper(commonRes)
            }
        }
        assetEffectData.clear()
        assetEffectData.putAll(effectArr)
    }

    /**
     * Only the language of the first locale is compared, so any Chinese-language locale picks the
     * Cn texts regardless of region.
     */
    private fun isChina(): Boolean {
        val context = MitaZaApplication.getInstance().createLocalizedContext()

        return context.resources.configuration.locales[0].language == Locale.CHINA.language
    }

    /**
     * Drops the finished head of the queue and hands the next category's list to downloadList,
     * which ignores it while needDownEffectList is still non-empty.
     */
    private fun loadNextAudioList() {
        if (needUploadAudioEffect.isNotEmpty()) {
            val firstKey = needUploadAudioEffect.keys.first()
            needUploadAudioEffect.remove(firstKey)
            if (needUploadAudioEffect.isNotEmpty()) {
                val nextEffect = needUploadAudioEffect.iterator().next()
                downloadList(nextEffect.value)
            }
        }
    }

    /**
     * Rebuilds effectArr from the asset snapshot plus the given wrappers grouped by local category
     * name, then emits it. Wrappers without a local resource are left out; redPointKey marks that
     * category as having new content unless it is the selected tab.
     */
    private suspend fun updateCategory(effectAudioData: List<ResourceWrapper>, redPointKey: String? = null) {
        Logger.debug(TAG, "effectAudioData.size : ${effectAudioData.size} redPointKey :$redPointKey ")
        // Keys are read before effectArr is cleared, so categories already shown keep their
        // position.
        val keys = getAllKeys(categoryData)
        Logger.debug(TAG, "updateCategory keys : ${keys.size}")
        effectArr.clear()
        // putAll copies references, so asset wrapper lists are shared with assetEffectData and
        // items added below stay there until the next rebuild strips them.
        effectArr.putAll(assetEffectData)
        keys.forEachIndexed { index, key ->
            Logger.debug(TAG, "updateCategory key : $key ,index :$index")
            // Each category's downloads are ordered by ascending resource updateTime.
            val effect = effectAudioData.filter { key == getLocalResCategoryName(it.resource ?: return@filter false) }
            val downLoadData = effect.map {
                CommonResourceWrapper(it.resource, it.zip, null)
            }.sortedWith(ByResourceUpdateTimeComparator())
            Logger.debug(TAG, "downLoadData : ${downLoadData.size}")

            // A key with neither assets nor downloads gets no entry, but its index is still
            // counted.
            if ((effectArr[key]?.list.isNullOrEmpty()) && (downLoadData.isEmpty())) {
                return@forEachIndexed
            }

            // keep only the asset effects before adding the current local resources again
            effectArr[key]?.list?.removeIf { it.assetResource == null }

            val existingArray = effectArr[key]
            // Only asset categories exist at this point, so downloads land after their assets; any
            // other key gets a fresh list.
            if (existingArray != null) {
                existingArray.list?.addAll(downLoadData)
            } else {
                effectArr[key] = CommonCategoryWrapper(ArrayList(downLoadData))
            }
            val itemCategory = getCategoryByKey(key)
            // hasLoad mirrors the stored isRead flag and is false for keys without a category.
            effectArr[key]?.hasLoad = itemCategory?.isRead ?: false
            Logger.debug(TAG, "isRead : ${effectArr[key]?.hasLoad}")
            // index counts positions in keys, skipped keys included; saving isRead keeps the mark
            // across later rebuilds.
            if (key == redPointKey && index != tabSelectPosition) {
                effectArr[key]?.hasLoad = true
                Logger.debug(TAG, "add red point")
                itemCategory?.run {
                    isRead = true
                    resourceRepository.saveCategory(this)
                }
            }
        }

        _localResourceFlow.emit(effectArr)
    }


    /**
     * Example: effectArr keys [A, B] and category titles [B, C] give [A, B, C]; existing keys keep
     * their order and duplicates are dropped.
     */
    private fun getAllKeys(categoryList: List<ZippedEffectCategory>): ArrayList<String> {
        val resultList = arrayListOf<String>()
        resultList.addAll(effectArr.keys)
        categoryList.forEach { category ->
            val keyName = if (isChina()) {
                category.text
            } else {
                category.itemEnText
            }

            if (!resultList.contains(keyName)) {
                resultList.add(keyName)
            }
        }
        return resultList
    }

    //判断当前是否在video分类下
    fun checkIsVideo(position: Int): Boolean {
        // Uses the same type literal as updateAllTypeData(position); position must be a valid
        // resourceData index.
        return resourceData[position].zip?.type == "视频"
    }

    /**
     * Queues each non-empty group per known key, replacing a group already queued under that key;
     * items whose category matches no key are dropped. Only the first queued group is started.
     */
    fun downloadAudioList(audioList: ArrayList<ZippedEffectResource>) {
        viewModelScope.launch {
            Logger.debug(TAG, "downloadAudioList key: $categoryData")
            val keys = getAllKeys(categoryData)
            Logger.debug(TAG, "downloadAudioList key: $keys")
            keys.forEach { key ->
                val zippedResources = audioList.filter { key == getZipResCategoryName(it) }
                if (zippedResources.isEmpty()) return@forEach
                needUploadAudioEffect[key] = zippedResources
            }
            if (needUploadAudioEffect.isNotEmpty()) {
                downloadList(needUploadAudioEffect.entries.first().value)
            }
        }
    }

    /**
     * needDownEffectList serves as the busy marker: a list is taken only while it is empty,
     * otherwise the call does nothing and the queue supplies it later.
     */
    fun downloadList(zipList: List<ZippedEffectResource>) {
        if (zipList.isNotEmpty() && needDownEffectList.size <= 0) {
            viewModelScope.launch {
                needDownEffectList.clear()
                needDownEffectList.addAll(zipList)
                executeDownloadList(zipList)
            }
        }
    }

    /**
     * Returns null when no category title in the current locale equals the key.
     */
    private fun getCategoryByKey(key: String): ZippedEffectCategory? {
        return categoryData.firstOrNull { key == if (isChina()) it.text else it.itemEnText }
    }

    private fun getLocalResCategoryName(resource: LocalMediaResource): String? {
        return if (isChina()) {
            resource.categoryCnText
        } else {
            resource.categoryEnText
        }
    }

    private fun getZipResCategoryName(zip: ZippedEffectResource?): String? {
        return if (isChina()) {
            zip?.effectCategoryCnText
        } else {
            zip?.effectCategoryEnText
        }
    }

    /**
     * A wrapper qualifies by its zip type or, when it has a local resource, by any listed suffix
     * containing the resource suffix as a substring.
     */
    private fun getResDataList(file: DownloadZipType): List<ResourceWrapper> {
        return resourceData.filter { res ->
            if (res.zip?.type == file.fileType) {
                return@filter true
            }
            return@filter (res.resource != null && file.suffix.any { it.contains(res.resource!!.suffix) });
        }
    }

    //更新音频文件,当音频下载完成替换当前的云端音频数据
    fun updateEffectAudioData(index: Int) {
        // Acts only when this item finished or failed and the whole batch is done; then the queue
        // advances and audio categories are rebuilt with a red point on this item's category.
        viewModelScope.launch {
            val data = resourceData[index]
            Logger.debug(TAG, "updateEffectAudioData name ->" + data.zip?.name + " size:" + needDownEffectList.size + " state: " + data.zip?.downloadState)
            if (((data.zip?.downloadState == DownloadStatus.DownLoadFinish.state
                        || data.zip?.downloadState == DownloadStatus.DownloadFail.state))
                && needDownEffectList.size <= 0) {
                loadNextAudioList()
                resourceData.filter { res ->
                    res.zip?.type == "音频"
                }.let {
                    updateCategory(it, getZipResCategoryName(resourceData[index].zip))
                }
            }
        }

    }

    /**
     * position indexes effectArr's key order; that category's hasLoad is cleared and emitted even
     * when nothing needs downloading.
     */
    fun getNeedDownLoadAudioData(position: Int) {
        viewModelScope.launch {
            val res = getResDataList(DownloadZipType.FileTypeCommonAudio)
            var effectData = listOf<ZippedEffectResource>()
            var needDownLoadKey: String? = null
            effectArr.keys.forEachIndexed { index, key ->
                if (position == index) {
                    effectArr[key]?.hasLoad = false
                    needDownLoadKey = key
                    // Takes only audio of this category that has a zip but no local resource yet.
                    effectData = res.filter { it.resource == null && it.zip != null && key == getZipResCategoryName(it.zip) }.map { it.zip!! }
                }
            }
            _localResourceFlow.emit(effectArr)
            if (needDownLoadKey == null || effectData.isEmpty()) return@launch

            // Marks the category unread so updateCategory can set its red point again once the
            // download ends.
            val item = getCategoryByKey(needDownLoadKey!!)
            item?.run {
                isRead = false
                resourceRepository.saveCategory(item)
            }
            // Starts at once when the queue is idle; otherwise the list waits in the queue, and a
            // key already queued is left as it is.
            if (needUploadAudioEffect.isEmpty()) {
                needUploadAudioEffect[needDownLoadKey!!] = effectData
                downloadList(effectData)
            } else {
                if (needUploadAudioEffect.keys.contains(needDownLoadKey!!)) {
                    return@launch
                }
                needUploadAudioEffect[needDownLoadKey!!] = effectData
            }
        }
    }

    override suspend fun isPreferencesUnavailable(): Boolean {
        return false
    }

    /**
     * Pairs remote effects with local files, carries download states over, refreshes categories
     * and passes the result to handleSuccessState.
     */
    override suspend fun handleSuccess(zippedResult: ZippedEffectResult, locals: List<LocalMediaResource>) {
        val remotes = zippedResult.effectList
        val zippedCategory = zippedResult.categoryList.sortedWith(BySortOrderComparator())
        Logger.debug(TAG, "handleSuccess zippedCategory.size : ${zippedCategory.size}")
        val userId = if (resourceScope == "all") "" else localRepository.getUserPreferences().id
        val tempRes = ArrayList<ResourceWrapper>()
        val resources = ArrayList<LocalMediaResource>()
        val newInsZippedRes = ArrayList<ZippedEffectResource>()
        val filtered = arrayListOf<ZippedEffectResource>()
        resourceFileType.forEach { fileType ->
            val filter = arrayListOf<ZippedEffectResource>()
            //过滤不同类型的数据
            remotes.forEach {
                // Every remote gets the userId, whether it passes the filter or not.
                it.userId = userId
                if ((it.scope == resourceScope) and (it.type == fileType.fileType)) {
                    filter.add(it)
                }
            }
            filtered.addAll(filter)
        }
        Logger.debug(TAG, "handleSuccess filtered.size : ${filtered.size}")
        // Waits for the base class to reconcile local files with the filtered remotes before
        // matching by name.
        val actualRes = matchAndDeleteResourcesAsync(userId, locals, filtered, *resourceFileType).await()

        val sortRemotes = filtered.sortedWith(ByNameComparator())
        // 查询第一份数据文件夹名，并且给fileName赋值为音效名
        sortRemotes.forEach { item ->
            val normalizeName = coil.memory.FileUtil.nameWithoutExtension(item.name)
            // A local file matches when its name or its parent folder name, each without
            // extension, equals the remote name without extension; the first match wins.
            val matches = actualRes.firstOrNull {
                val compareFileName = coil.memory.FileUtil.nameWithoutExtension(it.fileName)
                // 直接在第一个folder中查找
                val matchFileName = compareFileName == normalizeName
                //需要对第二层folder名称进行比较 ['Root']['dancemusic'][torrential]
                val parentFileName = File(it.path).parentFile?.name
                val compareParentFileName = parentFileName == normalizeName
                matchFileName || compareParentFileName
            }
            // Matched wrappers come first in name order; unmatched remotes are appended afterwards
            // without a local resource.
            if (matches == null) {
                newInsZippedRes.add(item)
            } else {
                matches.fileName = normalizeName
                resources.add(matches)
                tempRes.add(ResourceWrapper(matches, item))
            }
        }

        for (zipped in newInsZippedRes) {
            tempRes.add(ResourceWrapper(null, zipped))
        }


        localMediaResource.clear()
        localMediaResource.addAll(resources)

        // carry the download state of already known resources over to the new data
        for (res in resourceData) {
            // The !! holds because a match needs equal non-null zip ids; UnDownload states are not
            // carried over.
            tempRes.firstOrNull {
                it.zip?.id != null
                        && it.zip?.id == res.zip?.id
                        && res.zip?.downloadState != DownloadStatus.UnDownload.state
            }?.apply {
                zip?.downloadState = res.zip!!.downloadState
            }
        }
        resourceData.clear()
        resourceData.addAll(tempRes)

        Logger.debug(TAG, "handleSuccess resources.size : ${localMediaResource.size} data.size : ${resourceData.size}")

        //category load
        if (saveEffectCategory()) {
            // saveEffectCategory is always true here; isRead is copied from the previous category
            // with the same value so read marks survive a reload.
            zippedCategory.forEach { item ->
                item.userId = userId
            }
            //匹配category
            matchAndDeleteCategoryAsync(zippedCategory).await()
            zippedCategory.forEach { newCate ->
                val cate = categoryData.firstOrNull { newCate.value == it.value }
                if (cate != null) {
                    newCate.isRead = cate.isRead
                }
            }
            categoryData.clear()
            categoryData.addAll(zippedCategory)
        }

        handleSuccessState(tempRes, zippedCategory)
    }

    override suspend fun getResource(): Result2<ZippedEffectResult> {
        return apiRepository.fetchLatestZippedEffects()
    }

    override suspend fun notifyResourceDataChange(index: Int) {
    }

    override fun saveEffectCategory(): Boolean {
        return true
    }

    /**
     * Reads effectAudioData, so new data show only after updateAllTypeData has run; no category
     * gets a red point.
     */
    fun updatedAudioCategory() {
        viewModelScope.launch {
            updateCategory(effectAudioData)
        }
    }

   /**
    * Video is sorted by ByCreateTimeComparator, while audio keeps resourceData order.
    */
   fun updateAllTypeData() {
        effectVideoData.clear()
        effectVideoData.addAll(getResDataList(DownloadZipType.FileTypeCommonVideo).sortedWith(ByCreateTimeComparator()))
        effectAudioData.clear()
        effectAudioData.addAll(getResDataList(DownloadZipType.FileTypeCommonAudio))
    }

    /**
     * Replaces the video entry with the same zip id at its index and returns that index, or
     * appends and returns the new last index, e.g. 3 for three entries; non-video items return -1.
     */
    fun updateAllTypeData(position: Int): Int {
        val data = resourceData[position]
        return if (data.zip?.type == "视频") {
            val indexOfFirst = effectVideoData.firstOrNull {
                it.zip?.id == data.zip?.id
            }
            if (indexOfFirst != null) {
                val index = effectVideoData.indexOf(indexOfFirst)
                effectVideoData.remove(indexOfFirst)
                effectVideoData.add(index, data)
                index
            } else {
                effectVideoData.add(data)
                effectVideoData.size - 1
            }
        } else {
            -1
        }
    }

    /**
     * Only the map is emptied; assetEffectData keeps its entries.
     */
    override fun onCleared() {
        super.onCleared()
        effectArr.clear()
    }
}
