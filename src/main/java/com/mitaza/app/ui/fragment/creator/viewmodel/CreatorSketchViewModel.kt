/*
 * Imports effect files for the sketch creator screen and records previews. Results are reported
 * through two shared flows. Each public method launches a coroutine in viewModelScope, reads the
 * user preferences, and passes the user id to the repositories. An import whose effects include
 * any one not marked isAddCreator is only offered for preview. Otherwise its effects are loaded
 * into heRepository and dataList is rebuilt from heRepository.loadEffects. Neither flow replays,
 * so an event emitted while nothing collects it is lost.
 */
package com.mitaza.app.ui.fragment.creator.viewmodel

import androidx.lifecycle.viewModelScope
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.entity.type.ImportStatus
import com.mitaza.app.ui.fragment.import_.ResultParser
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import repository.AssetsRepository
import repository.HeRepository
import repository.ImportRepository
import repository.LocalRepository
import result.Result

class CreatorSketchViewModel(
    heRepository: HeRepository,
    localRepository: LocalRepository,
    private val importRepository: ImportRepository,
    assetsRepository: AssetsRepository,
) : BaseCreatorItemViewModel(heRepository, localRepository, assetsRepository) {

    /**
     * Carries ErrorFile, OnlyPreview with the imported pack, or ImportSuccess for each import
     * call.
     */
    private val _importStatusFlow = MutableSharedFlow<ImportStatus>()
    val importStatusFlow: SharedFlow<ImportStatus>
        get() = _importStatusFlow.asSharedFlow()

    /**
     * Created lazily on first use. It carries null when storing a preview fails, and the pack
     * otherwise.
     */
    private val _insertFlow by lazy {
        MutableSharedFlow<PreviewEffectResourcePack?>()
    }

    val insertFlow: SharedFlow<PreviewEffectResourcePack?>
        get() = _insertFlow.asSharedFlow()

    override var isFeature: Boolean = false

    /**
     * An empty effect list is not rejected here. find then returns null, so the file is loaded as
     * a successful import.
     */
    fun importHeFile(path: String){
        viewModelScope.launch {
            val user = localRepository.getUserPreferences()
            val effectResPack = importRepository.importFile(user.id,path,true)
            if (effectResPack is Result.Success) {
                //判断是否需要先预览
                val effectList = effectResPack.data.effectList
                // One effect not yet added to the creator is enough to switch the whole pack to
                // preview-only.
                val reEffect = effectList.find { !it.isAddCreator }
                if (reEffect != null) {
                    _importStatusFlow.emit(ImportStatus.OnlyPreview(effectResPack.data))
                } else {
                    // The imported path itself is loaded, with no media path.
                    heRepository.loadHeResource(user.id,path,null)
                    val selectList = heRepository.loadEffects(user.id,false)
                    val uiEffectEntityList = ResultParser.parse(selectList)
                    // Clearing first makes dataList hold exactly what loadEffects returns, with no
                    // entries left from earlier imports.
                    dataList.clear()
                    dataList.addAll(uiEffectEntityList)
                    _importStatusFlow.emit(ImportStatus.ImportSuccess)
                }
            } else {
                _importStatusFlow.emit(ImportStatus.ErrorFile)
            }
        }
    }

    /**
     * Unlike importHeFile, each effect in the archive is loaded from its own hePath and mediaPath.
     */
    fun importZipFile(path: String) {
        viewModelScope.launch {
            val user = localRepository.getUserPreferences()
            val effectResPack = importRepository.importFile(user.id,path,false)
            if (effectResPack is Result.Success) {
                // An archive with no effects is reported as ErrorFile before the preview check
                // runs.
                if (effectResPack.data.effectList.isEmpty()) {
                    _importStatusFlow.emit(ImportStatus.ErrorFile)
                    return@launch
                }
                //判断是否需要先预览
                val effectList = effectResPack.data.effectList
                val reEffect = effectList.find { !it.isAddCreator } //排除加入创作的数据
                if (reEffect != null) {
                    AppLogger.writer.info(
                        TAG,
                        "importStatusFlow: ${effectResPack.data.filePath}"
                    )
                    _importStatusFlow.emit(ImportStatus.OnlyPreview(effectResPack.data))
                } else {
                    for (eff in effectList) {
                        heRepository.loadHeResource(user.id,eff.hePath, eff.mediaPath)
                    }
                    val selectList = heRepository.loadEffects(user.id,false)
                    val uiEffectEntityList = ResultParser.parse(selectList)
                    dataList.clear()
                    dataList.addAll(uiEffectEntityList)
                    _importStatusFlow.emit(ImportStatus.ImportSuccess)
                }
            } else {
                _importStatusFlow.emit(ImportStatus.ErrorFile)
            }
        }
    }

    fun insertToPreviewHistory(effectResPack: PreviewEffectResourcePack) {
        viewModelScope.launch {
            val user = localRepository.getUserPreferences()
            // Only stored for a user with an id
            if (user.id.isNotEmpty()) {
                val result = importRepository.insertPreviewHistory(effectResPack, user.id)
                // On failure the error is logged, null is emitted, and the return keeps the pack
                // itself from being emitted.
                if (result is Result.Failure) {
                    AppLogger.writer.error(TAG, "插入数据库异常", result.exception)
                    _insertFlow.emit(null)
                    return@launch
                }
            }
            // Reached after a successful insert and also when the user id is empty, so the pack is
            // emitted even though nothing was stored.
            _insertFlow.emit(effectResPack)
        }
    }

    /**
     * Marks the red point called name as read for the current user. No result is emitted.
     */
    fun readRedPoint(name: String) {
        viewModelScope.launch {
            val user = localRepository.getUserPreferences()
            heRepository.markRedPointRead(user.id,name)
        }
    }
}
