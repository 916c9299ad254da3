/*
 * Backs the creator screen by holding the user's HeObject projects in one in-memory list and
 * keeping it in step with heRepository after imports, copies, deletes, renames and edits. Most
 * operations read the user id from localRepository, then do their work in a viewModelScope
 * coroutine. One-shot UI events go out through dataChannel, while import results, zip-share
 * results and preview inserts each have their own shared flow. Selection is stored as the
 * isSelected flag on each list item, and getSelection takes a snapshot of it before deletes,
 * copies and shares start. playerIndex and selectedIndex are positions in the same list, so
 * anything that reorders the list changes which rows they point at.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import coil.memory.FileUtil
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.entity.type.ImportStatus
import com.mitaza.app.utils.HapticConfig
import com.mitaza.app.utils.UserState
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import app.log.LogWrapper
import app.remote.api.HeApi
import app.remote.api.LocalEffectApi
import app.remote.api.PreviewEffectApi
import app.remote.api.UserApi
import app.resource.Result2
import java.io.File

/**
 * heRepository is where the project list comes from: after an import, a copy or the first load,
 * data is replaced as a whole by the result of fetchHeObjects.
 */
class CreatorViewModel(private val heRepository: HeApi,
                       /**
     * 与本地设备存储相关的数据
     */
    val localRepository: UserApi,
    /***
     * 从Assets中读取特效资源
     */
    private val assetsRepository: LocalEffectApi,
    /***
     * 导入He特效文件
     */
    private val importRepository: PreviewEffectApi,

    ) : CoreViewModel() {

    /**
     * Every index sent in ItemChanged refers to this list. dataList returns this same instance,
     * not a copy, so changes made through it show up here.
     */
    private val data: ArrayList<HeObject> = ArrayList()
    val dataList: ArrayList<HeObject>
        get() = data

    /**
     * Created on first use. receiveAsFlow hands each event to only one collector instead of
     * broadcasting it, so only one screen should collect dataFlow.
     */
    val dataChannel: Channel<CreatorEvent> by lazy {
        FileUtil.newChannel(0, null, 7)
    }
    val dataFlow: Flow<CreatorEvent>
        get() = dataChannel.receiveAsFlow()

    /**
     * Like the other shared flows here, it has no replay and no buffer. emit suspends until the
     * current collectors take the value, and a value emitted while nobody collects is lost.
     */
    private val _zipFlow: MutableSharedFlow<Boolean?> = MutableSharedFlow<Boolean?>()
    val zipFlow: Flow<Boolean?>
        get() = _zipFlow.asSharedFlow()

    /**
     * Set only when zipShare produced an archive that exists; sharedFile exposes it.
     */
    private var sharedZipFile: File? = null

    private val _importStatusFlow: MutableSharedFlow<ImportStatus> = MutableSharedFlow<ImportStatus>()
    val importStatusFlow: Flow<ImportStatus>
        get() = _importStatusFlow.asSharedFlow()



    private val _insertFlow by lazy {
        MutableSharedFlow<PreviewEffectResourcePack?>()
    }
    val insertFlow: Flow<PreviewEffectResourcePack?>
        get() = _insertFlow.asSharedFlow()

   /**
    * Asks localRepository on every read; the value is not cached.
    */
   val hapticEngineType : Int get() = localRepository.getUserType()


    /**
     * Holds the exploreSdCard argument of the most recent zipShare call.
     */
    var isExploreSdCard: Boolean = false


    /**
     * Events consumed once through dataChannel; ItemChanged carries a position in data.
     */
    sealed class CreatorEvent {
        object DataLoaded : CreatorEvent()

        class ShowMessage(val msg: String) : CreatorEvent()

        object DataChanged : CreatorEvent()

        class ItemChanged(val index: Int) : CreatorEvent()

        class ShareRequested(val info: List<HeObject>) : CreatorEvent()

        class ShowToast(val message: String, val iconRes: Int) : CreatorEvent()

        object ItemInserted : CreatorEvent()

        object ExitEditMode : CreatorEvent()

        class ProjectInfoChanged(info: HeProjectInfo) : CreatorEvent()

        object EffectFilesLoaded : CreatorEvent()

        data class TrackEvent(
            val code: Int, val param: Map<String, String>?
        ) : CreatorEvent()

    }

    override fun onCleared() {
        super.onCleared()
        // Closes the event channel, which ends any collector of dataFlow.
        dataChannel.close(null)
    }



    /**
     * The list is cleared only after the fetch returns, so it keeps its old rows while loading,
     * then is replaced and EffectFilesLoaded is sent.
     */
    fun loadEffectFiles() = viewModelScope.launch {
        val uid = localRepository.getUserPreferences(

        ).id
        val result = heRepository.fetchHeObjects(uid)

        data.clear()
        data.addAll(FileUtil.valueOrThrow(result))
        dataChannel.send(CreatorEvent.EffectFilesLoaded)
    }

    /**
     * A single effect file is imported only if every effect in the extracted pack has isAddCreator
     * set; otherwise the pack goes to importStatusFlow for preview only. all() is true for an
     * empty effect list, so an empty pack takes the import branch here.
     */
    fun importHeFile(path: String) {
        viewModelScope.launch {
            val userId = localRepository.getUserPreferences().id
            val extractResult = importRepository.fetchPreviewPack(userId, path, true)

            when (extractResult) {
                is Result2.Success -> {
                    val packInfo = extractResult.value
                   val allCanPlay =  packInfo.effectList.all {
                       it.isAddCreator
                   }

                    when  {
                        !allCanPlay -> {
                            // 存在无法导入的特效，仅预览
                            _importStatusFlow.emit(ImportStatus.OnlyPreview(packInfo))
                            return@launch
                        }
                        else -> {
                            // 成功情况按顺序执行
                            heRepository.verifyHeObject(userId, path, null)
                            val updatedList = FileUtil.valueOrThrow(heRepository.fetchHeObjects(userId))
                            data.clear()
                            data.addAll(updatedList)
                            _importStatusFlow.emit(ImportStatus.ImportSuccess)
                            return@launch
                        }
                    }
                   
                }

                else -> { // 处理Failure或其他错误情况
                    _importStatusFlow.emit(ImportStatus.ErrorFile)
                }
            }
        }
    }

    /**
     * Unlike importHeFile, an archive whose pack holds no effects is reported as ErrorFile.
     */
    fun importZipFile(path: String) {
        viewModelScope.launch {
            val userId = localRepository.getUserPreferences().id
            val extractResult = importRepository.fetchPreviewPack(userId, path, false)

            when (extractResult) {
                is Result2.Success -> {
                    val packInfo = extractResult.value
                    // 压缩包中没有特效文件
                    if (packInfo.effectList.isEmpty()) {
                        _importStatusFlow.emit(ImportStatus.ErrorFile)
                        return@launch
                    }
                    val allCanPlay = packInfo.effectList.all {
                        it.isAddCreator
                    }
                    if (!allCanPlay) {
                        // 存在无法导入的特效，仅预览
                        LogWrapper.instance.debug(
                            TAG, "importStatusFlow: " + packInfo.filePath
                        )
                        _importStatusFlow.emit(ImportStatus.OnlyPreview(packInfo))
                        return@launch
                    }
                    // Each effect is registered in list order with its hePath and mediaPath, and a
                    // single reload follows after all of them.
                    for (effect in packInfo.effectList) {
                        heRepository.verifyHeObject(userId, effect.hePath, effect.mediaPath)
                    }
                    val updatedList = FileUtil.valueOrThrow(heRepository.fetchHeObjects(userId))
                    data.clear()
                    data.addAll(updatedList)
                    _importStatusFlow.emit(ImportStatus.ImportSuccess)
                }

                else -> { // 处理Failure或其他错误情况
                    _importStatusFlow.emit(ImportStatus.ErrorFile)
                }
            }
        }
    }

    fun unselectAll() {
        for (item in data) {
            item.isSelected = false
        }
    }

    fun selectAll() {
        for (item in data) {
            item.isSelected = true
        }
    }

    /**
     * With an empty list this returns true, since 0 selected equals size 0.
     */
    fun isAllSelected(): Boolean {
        val selected = getSelection()
        return selected.size == data.size
    }

    /**
     * With selectedAll true it toggles the whole list: with 5 of 5 selected all are cleared, with
     * 3 of 5 all become selected. With false it flips each row, so in rows A, B, C with only B
     * selected, A and C end up selected and B does not.
     */
    fun invertSelection(selectedAll: Boolean = true) {
        val select: MutableList<HeObject> = getSelection()
        if (selectedAll) {
            if (select.size == data.size) {
                unselectAll()
                return
            }
            selectAll()
            return
        }
        // The set difference keeps the rows of data that are not in the selection, matched by
        // HeObject equality.
        val unSelect = (data - select.toSet())
        for (item in select) {
            item.isSelected = false
        }
        for (item in unSelect) {
            item.isSelected = true
        }
    }

    /**
     * Returns null for any position outside 0 until data.size, including -1.
     */
    fun getItemAt(position: Int): HeObject? {
        return if (position > -1 && position < data.size) data.get(position) else null
    }

    /**
     * Passes the project name to removeHeObject for the current user; neither the list nor the UI
     * is updated here.
     */
    fun readRedPoint(name: String) {
        viewModelScope.launch {
            val uid = localRepository.getUserPreferences(

            ).id
            heRepository.removeHeObject(uid, name)
        }
    }

    fun createShareFiles() {
        // The selection is captured before launching, so changes made while the coroutine runs do
        // not affect what is shared.
        val list = getSelection()
        viewModelScope.launch {
            val id = localRepository.getUserPreferences(

            ).id
            // Nothing is sent when the user id is empty.
            if (TextUtils.isEmpty(id)) return@launch
            val shareEvent = CreatorEvent.ShareRequested(list)
            dataChannel.send(shareEvent)
        }
    }

    fun deleteSelection() {
        // As with copySelection, the snapshot is taken before the coroutine starts, and an empty
        // one only produces the select_null message.
        val select = getSelection()
        viewModelScope.launch {
            // Validate selection
            if (select.isEmpty()) {
                val messageEvent = CreatorEvent.ShowMessage(AppUtils.getString2(R.string.select_null))
                dataChannel.send(messageEvent)
                return@launch
            }

            // Perform deletion
            deleteProjects(select)
        }
    }

    fun copySelection() {
        val selection = getSelection()
        viewModelScope.launch {
            // Skip if no selection
            if (selection.isEmpty()) {
                val messageEvent = CreatorEvent.ShowMessage(AppUtils.getString2(R.string.select_null))
                dataChannel.send(messageEvent)
                return@launch
            }

            // Perform copy operation
            copyProjects(selection)
        }
    }

    /**
     * For an edited project (isNew false), the row at info.position is removed and the refetched
     * object is put on top. For example, editing row 3 moves it to index 0 and shifts rows 0 to 2
     * down by one. If the fetch returns null, the row is only dropped and DataChanged is sent
     * instead of ProjectInfoChanged.
     */
    fun addOrUpdateDataSet(info: HeProjectInfo) {
        viewModelScope.launch {
            val userId = localRepository.getUserPreferences().id
            val heObjectResult = FileUtil.valueOrThrow(heRepository.fetchHeObject(userId, info.name))

            // Update operation
            if (!info.isNew) {
                // Remove old item first
                data.removeAt(info.position)

                // Add updated item if found
                if (heObjectResult != null) {
                    data.add(0, heObjectResult)
                } else {
                    // Notify data change if no replacement found
                    dataChannel.send(CreatorEvent.DataChanged)
                    return@launch
                }
            }
            // Create new operation
            else {
                // Add new item if found
                if (heObjectResult != null) {
                    // A new project goes to the top and is followed by TrackEvent 7 carrying the
                    // login name. A null fetch for a new project sends no event at all.
                    data.add(0, heObjectResult)

                    // Track creation event
                    val createdBy = localRepository.getUserPreferences().loginName
                    dataChannel.send(
                        CreatorEvent.TrackEvent(
                            7, mapOf("createBy" to createdBy)
                        ))
                } else {
                    // Exit early if no item added
                    return@launch
                }
            }

            // Notify about project info change
            dataChannel.send(CreatorEvent.ProjectInfoChanged(info))
        }
    }

    private fun copyProjects(list: List<HeObject>) {
        viewModelScope.launch {
            val id = localRepository.getUserPreferences(

            ).id
            if (TextUtils.isEmpty(id)) return@launch
            // The repository works on the whole batch first; the list is then reloaded from the
            // repository rather than patched locally, and DataLoaded is sent.
            heRepository.countHeObjectsBatch(id, list)
            val resultSet = FileUtil.valueOrThrow(heRepository.fetchHeObjects(id))
            data.clear()
            data.addAll(resultSet)
            dataChannel.send(CreatorEvent.DataLoaded)
        }
    }



    private fun deleteProjects(list: List<HeObject>) {
        viewModelScope.launch {
            val id = localRepository.getUserPreferences(

            ).id
            if (TextUtils.isEmpty(id)) return@launch
            // The local rows are removed only after the repository call returns; removeAll matches
            // them by membership in a set of the given objects.
            FileUtil.valueOrThrow(heRepository.countHeObjects(id, list))
            data.removeAll(list.toSet())
            dataChannel.send(CreatorEvent.DataChanged)
        }
    }

    /**
     * Builds a new list on each call, so later flag changes do not alter an earlier result.
     */
    fun getSelection(): MutableList<HeObject> {
        return data.filter{it.isSelected}.toMutableList()
    }

    fun checkUserState(onNotLogin: (() -> Unit)? = null, block: (isEnterprise: Boolean) -> Unit) {
        viewModelScope.launch {
            localRepository.getUserPreferences(

            ).let { preference ->
                when {
                    // The user counts as logged out when either id or token is empty. In that case
                    // only onNotLogin runs, and if it is null nothing runs. Otherwise block gets
                    // true only for UserState.ENTERPRISE.
                    preference.id.isEmpty() || preference.token.isEmpty() -> { //   登录信息为空情况
                        onNotLogin?.let {
                            it()
                            return@launch
                        }
                    }else -> block(preference.state == UserState.ENTERPRISE)
                }
            }
        }
    }

    /**
     * Does nothing while playerIndex is -1 or past the end of the list; playerIndex itself is left
     * unchanged.
     */
    fun setStopPlayer() {
        if (playerIndex in data.indices) {
            data[playerIndex].isPlaying = false
        }
    }

    /**
     * -1 means no row is playing.
     */
    var playerIndex = -1

    /**
     * The row whose project was opened in the editor, redrawn when the editor returns.
     */
    var selectedIndex = -1

    /**
     * Returns false when no valid row is playing, and also when that row's audioPath is null or
     * empty.
     */
    fun playerIsHasAudioPath(): Boolean {
        if (playerIndex < 0 || playerIndex >= data.size) {
            return false
        }
        return !data[playerIndex].audioPath.isNullOrEmpty()
    }

    val sharedFile: File?
        get() = sharedZipFile


    fun renameProject(oldName: String, newName: String) {
        viewModelScope.launch {
            // 快速校验1：获取用户ID
            val userId = localRepository.getUserPreferences().id
            if (TextUtils.isEmpty(userId)) return@launch  // 用户未登录提前退出

            // 快速校验2：检查新名称是否已存在（本地数据）
            val existingMatch = data.firstOrNull { it.name == newName }
            val duplicateNameCondition = if (existingMatch != null) {
                // 存在同名项目时进一步检查
                heRepository.isHeObjectEnabled(userId, newName)
            } else {
                false
            }

            // 名称重复判定：提前退出
            if (duplicateNameCondition) {
                dataChannel.send(CreatorEvent.ShowMessage(String.format(AppUtils.getString2(R.string.duplicate_name_warning), newName))
                )
                return@launch
            }

            // 快速校验3：定位原项目
            val targetItem = data.firstOrNull { it.name == oldName }
            if (targetItem == null) {
                // 项目不存在提前退出
                dataChannel.send(CreatorEvent.ShowMessage(String.format(AppUtils.getString2(R.string.project_missing_warning), oldName))
                )
                return@launch
            }

            // 获取数据项索引（用于后续UI更新）
            val idx = data.indexOf(targetItem)

            // 执行名称变更操作
            when (val updateResult = heRepository.checkHeObjectExists(userId, oldName, newName)) {
                is Result2.Success -> {
                    // 验证更新是否有效
                    val isModified = updateResult.value
                    if (!isModified || idx == -1) {
                        dataChannel.send(CreatorEvent.ShowMessage(String.format(AppUtils.getString2(R.string.project_missing_warning), oldName))
                        )
                        return@launch
                    }

                    // 执行本地数据更新
                    targetItem.apply {
                        name = newName
                        // name is assigned first, so buildHeObjectKey sees the new name on the
                        // object as well as in its argument.
                        heRepository.buildHeObjectKey(this, userId, newName)
                        // 重置状态
                        isSelected = false
                    }

                    // 通知UI更新
                    dataChannel.send(CreatorEvent.ItemChanged(idx))
                }
                else -> {
                    // 操作失败
                    dataChannel.send(CreatorEvent.ShowMessage(String.format(AppUtils.getString2(R.string.project_missing_warning), oldName))
                    )
                }
            }
        }
    }


    fun zipShare(list: List<HeObject>, isShareAudio: Boolean, exploreSdCard: Boolean) {
        viewModelScope.launch {
            isExploreSdCard = exploreSdCard
            localRepository.getUserPreferences(

            ).let { it ->
                val zipName =
                    mitaZaApplication.cacheDir.toString() + File.separator + "MitaZa" + "_" + System.currentTimeMillis() + ".zip"
                // The archive goes to the cache dir as "MitaZa_<current millis>.zip", so each
                // share gets a new name.
                LogWrapper.instance.debug(
                    TAG, "createShareFiles: $zipName"
                )
                // The repository writes the selected projects, with or without audio as requested,
                // into the archive at zipName.
                val isFile = heRepository.saveHeObjects(list, it.id, zipName, isShareAudio)
                val saveZitFile = FileUtil.valueOrThrow(isFile)
                // On failure false is emitted and sharedZipFile keeps whatever an earlier share
                // stored. On success the file is stored for sharedFile and true is emitted.
                if (!saveZitFile.exists()) {
                    LogWrapper.instance.debug(
                        TAG, "createShareFiles: " + saveZitFile
                    )
                    _zipFlow.emit(false)
                } else {
                    sharedZipFile = saveZitFile
                    _zipFlow.emit(true)
                }

            }

        }
    }

    fun playLongClickEffect() {
        viewModelScope.launch {
            // Resolves the asset path of the long-press feedback effect, then plays it through
            // MitaZaUtils at the amplitude held in HapticConfig.
            val vibOrHeHapticsFileName = assetsRepository.resolveEffectPath("feedback/LongPress")
            MitaZaUtils.getInstance().playHaptic(vibOrHeHapticsFileName, 0, HapticConfig.amplitude)
        }
    }

    fun insertToPreviewHistory(effectResPack: PreviewEffectResourcePack) {
        viewModelScope.launch {
            val uid = localRepository.getUserPreferences().id

            // 用户未登录，不保存直接发送
            if (uid.isNullOrEmpty()) {
                _insertFlow.emit(effectResPack)
                return@launch
            }

            when (val insertResult = importRepository.savePreviewPack(effectResPack, uid)) {
                // 处理插入失败
                is Result2.Failure -> {
                    // 记录错误日志
                    LogWrapper.instance.error(TAG, "插入数据库异常", insertResult.throwable)
                    // A Failure emits null, so collectors can tell that the save did not happen.
                    _insertFlow.emit(null)
                }
                // 处理插入成功
                else -> _insertFlow.emit(effectResPack)
            }
        }
    }

}
