/*
 * Backs a web page that edits a featured parameter set. initArguments reads the fragment bundle
 * into featureType, defaultParams and isNewlyCreated and builds the JavaScript call for the page,
 * so it must run before the other methods, which read those fields. checkNamePattern takes a name
 * from the page params and asks heRepository whether it is taken; it then either emits the params
 * on checkSuccess or sends a NameEvent on errorFlow. save passes the new name, old name and params
 * to saveFeatured and emits true on saveSuccessFlow.
 */
package com.mitaza.app.ui.fragment.web

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import coil.decode.i_2
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.type.FeaturedType
import com.mitaza.app.ui.fragment.import_.parseResult
import repository.HeRepository
import repository.LocalRepository
import logging.AppLogger
import result.Result
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class WebFeaturedViewModel (
    val localRepository: LocalRepository,
    val heRepository: HeRepository
) : CoreViewModel() {

    /**
     * Set by initArguments, which puts defaultParams into the call unquoted; an empty value gives
     * "javascript:GetEmulateParams()".
     */
    var initWebRequest: String? = null

    var defaultParams: String? = null

    /**
     * 参数类型
     *
     */
    var featureType: FeaturedType = FeaturedType.RIGIDITY

    /** 是否为新建。 */
    var isNewlyCreated = false

    /**
     * A MutableSharedFlow with no replay drops any value emitted while nothing collects it.
     */
    private val _saveSuccess = MutableSharedFlow<Boolean>()
    val saveSuccessFlow: Flow<Boolean> = _saveSuccess

    private val _checkNameSuccess = MutableSharedFlow<String>()
    val checkSuccess: Flow<String> = _checkNameSuccess

    /**
     * Rename with isUpdateName true carries a free name suggested by the repository, and false
     * carries the user's own taken name. EmptyName carries a default name for empty input.
     */
    sealed class NameEvent {
        data class Rename(
            val newName: String,
            val params: String,
            val isUpdateName: Boolean
        ) : NameEvent()

        data class EmptyName(
            val newName: String,
            val params: String
        ) : NameEvent()

        data class ErrorHint(val msg: String) : NameEvent()
    }

    /**
     * A rendezvous channel: send suspends until a collector receives the event, and each event
     * reaches only one collector.
     */
    private val _errorMsg by lazy { Channel<NameEvent>() }
    val errorFlow: Flow<NameEvent> = _errorMsg.receiveAsFlow()

    /**
     * 命名规则
     *
     * @param params
     * @param otherName true会查询另一个可用的名称
     */
    fun checkNamePattern(params: String, otherName: Boolean = true) {
        viewModelScope.launch {
            val newName = i_2.d(params)
            val oldName = defaultParams?.let { i_2.d(it) }
            val uid = localRepository.getUserPreferences().id

            // With otherName false, an empty name ends the check with no event at all.
            if (newName.isEmpty()) {
                if (otherName) {
                    // 给特征命名
                    val defName: String = heRepository
                        .queryFeaturedName(uid, featureType, null)
                        .parseResult()
                    _errorMsg.send(NameEvent.EmptyName(defName, params))
                }
                return@launch
            }

            val data = heRepository.checkName(uid, newName, true)
            when (data) {
                is Result.Success -> {
                    // && binds tighter than ||, so the name passes if unused, or if an existing
                    // entry keeps its old name ignoring case; renaming "Foo" to "foo" passes even
                    // though the name is taken.
                    if (data.data == null || !isNewlyCreated && newName.equals(oldName, ignoreCase = true)) {
                        // 当前未使用，或者修改了其他名字会还原名字 → 可以保存
                        _checkNameSuccess.emit(params)
                    } else if (otherName) {
                        // 名称已经被使用，自动返回一个可用的名字
                        val rName: String = heRepository
                            .queryFeaturedName(uid, featureType, newName)
                            .parseResult()
                        _errorMsg.send(NameEvent.Rename(rName, params, true))
                    } else {
                        _errorMsg.send(NameEvent.Rename(newName, params, false))
                    }
                }

                is Result.Failure -> {
                    // A failure with a null message is only logged and sends no event to the UI.
                    AppLogger.log("WebFeaturedViewModel", "error : ${data.error.message}")
                    data.error.message?.let {
                        _errorMsg.send(NameEvent.ErrorHint(it))
                    }
                }
            }
        }
    }

    /**
     * 保存参数
     *
     */
    fun save(webParams: String, heStr: String) {
        viewModelScope.launch {
            val newName = i_2.d(webParams)
            // Unlike checkNamePattern, a missing old name becomes "" here.
            val oldName = defaultParams?.let { i_2.d(it) } ?: ""
            val uid = localRepository.getUserPreferences().id

            // This check runs after the preferences read, but it returns before any save is
            // attempted.
            if (heStr.isEmpty()) {
                _errorMsg.send(NameEvent.ErrorHint(i_2.c(com.mitaza.app.R.string.copy_rtp_empty)))
                return@launch
            }

            val data = heRepository.saveFeatured(
                uid,
                newName,
                oldName,
                featureType.type,
                webParams,
                heStr,
                isNewlyCreated
            )
            when (data) {
                is Result.Success -> {
                    _saveSuccess.emit(true)
                }
                is Result.Failure -> {
                    AppLogger.log("WebFeaturedViewModel", "error : ${data.error.message}")
                    data.error.message?.let {
                        _errorMsg.send(NameEvent.ErrorHint(it))
                    }
                }
            }
        }
    }

    fun initArguments(arguments: Bundle?) {
        // The as? cast means a missing key or a value of another type falls back to RIGIDITY.
        featureType = arguments?.getSerializable("WebFeaturedFragment_TYPE") as? FeaturedType
            ?: FeaturedType.RIGIDITY
        // After this line defaultParams is never null.
        defaultParams = arguments?.getString("WebFeaturedFragment_WEB_PARAMS") ?: ""
        isNewlyCreated = arguments?.getBoolean("WebFeaturedFragment_NEW") ?: false

        initWebRequest = "javascript:GetEmulateParams($defaultParams)"
    }
}
