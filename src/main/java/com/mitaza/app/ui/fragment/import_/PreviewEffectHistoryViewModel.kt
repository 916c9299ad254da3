/*
 * Loads the user's preview effect packs and decides which of them the history screen shows. load()
 * reads the user id from localRepository and fetches packs from importRepository into allResBag.
 * It then emits the list to show on resFlow and a hint about further history on showMoreFlow.
 * effectResPack and isShowHistory must be set before load() runs, since they choose between
 * showing the one preselected pack and the whole history. Both flows are MutableSharedFlow with no
 * replay, so anything emitted while nobody collects is dropped.
 */
package com.mitaza.app.ui.fragment.import_

import androidx.lifecycle.viewModelScope
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.PreviewEffectResourcePack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.remote.api.PreviewEffectApi as ImportRepository
import app.remote.api.UserApi as LocalRepository

class PreviewEffectHistoryViewModel(
    private val localRepository: LocalRepository,
    private val importRepository: ImportRepository
) : CoreViewModel() {
    /**
     * The preselected pack; when it is null, load() switches to showing the full history.
     */
    var effectResPack: PreviewEffectResourcePack? = null
    var isShowHistory: Boolean = false
    private val _resFlow: MutableSharedFlow<List<PreviewEffectResourcePack>> =
        MutableSharedFlow()
    private val _showMoreFlow: MutableSharedFlow<ShowMoreHint> =
        MutableSharedFlow()
    var allResBag = arrayListOf<PreviewEffectResourcePack>()
    var userId = ""
    var errorHe = false
    var selectRes: PreviewEffectResource? = null

    val resFlow: Flow<List<PreviewEffectResourcePack>>
        get() = _resFlow.asSharedFlow()

    val showMoreFlow: Flow<ShowMoreHint>
        get() = _showMoreFlow.asSharedFlow()

    fun load() {
        viewModelScope.launch {
            userId = localRepository.getUserPreferences().id
            if (userId.isEmpty()) {
                _resFlow.emit(arrayListOf<PreviewEffectResourcePack>().apply {
                    // If effectResPack is null, return@launch ends the whole coroutine, so with no
                    // user id nothing is emitted at all.
                    add(effectResPack ?: return@launch)
                })
                return@launch
            }
            importRepository.listPreviewPacks(userId).let {res ->
                allResBag.clear()
                allResBag.addAll(res)
                if (res.isNotEmpty()) {
                    if (effectResPack == null) {
                        // 无预选效果资源，展示所有效果资源
                        isShowHistory = true
                    }
                    if (isShowHistory) {
                        // 历史记录
                        _showMoreFlow.emit(ShowMoreHint.MoreHistoryHint(false))
                        _resFlow.emit(allResBag)
                    } else {
                        // Shows the preselected pack only when its md5 equals the md5 of the first
                        // fetched pack. The hint is true only when more than that one pack exists,
                        // e.g. 3 packs gives true and 1 pack gives false.
                        if (res.get(0)?.md5 == effectResPack?.md5) {
                            if (res.size == 1) {
                                // 无更多历史记录
                                _showMoreFlow.emit(ShowMoreHint.MoreHistoryHint(false))
                            } else {
                                // 有历史记录
                                _showMoreFlow.emit(ShowMoreHint.MoreHistoryHint(true))
                            }
                            _resFlow.emit(arrayListOf<PreviewEffectResourcePack>().apply {
                                add(effectResPack ?: return@launch)
                            })
                        }else{
                            _showMoreFlow.emit(ShowMoreHint.EmptyMoreHistoryHint())
                            // 预选效果资源不是列表首项
                            _resFlow.emit(emptyList())
                        }
                    }
                } else {
                    // 无历史数据
                    isShowHistory = true
                    _showMoreFlow.emit(ShowMoreHint.MoreHistoryHint(false))
                    // The emitted list is allResBag itself, which is empty here.
                    allResBag.let {
                        _resFlow.emit(it)
                    }
                }
            }
        }
    }

    /**
     * Hints for the more-history control: MoreHistoryHint carries whether the control shows, and
     * EmptyMoreHistoryHint marks that the preselected pack did not match the first fetched pack.
     */
    sealed class ShowMoreHint {
        data class MoreHistoryHint(val show: Boolean) : ShowMoreHint()
        data class EmptyMoreHistoryHint(val show: Boolean = true) : ShowMoreHint()
    }
}
