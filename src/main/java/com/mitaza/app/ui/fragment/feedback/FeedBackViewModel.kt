/*
 * Supplies the feedback screen with a list of feedback-type labels and sends the user's feedback.
 * feedbackType fills the list from the built-in JSON, then replaces it with the server list when
 * that fetch succeeds. setSelectType maps a label chosen by the user back to its type value, which
 * upload sends along with the title and content. Each upload pushes Status.Idle and then one final
 * status through a channel that the UI collects.
 */
package com.mitaza.app.ui.fragment.feedback

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.domain.model.NetworkUnavailable
import com.mitaza.app.entity.Industry
import app.remote.api.AppApiService
import app.resource.Result2
import app.resource.Status
import coil.memory.FileUtil
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.Locale

class FeedBackViewModel(
    private val apiRepository: AppApiService
) : CoreViewModel() {

    /**
     * A default Channel has no buffer, so each send suspends until a collector of feedbackResult
     * takes the value.
     */
    private val feedbackResultChannel by lazy { Channel<Status>() }
    val feedbackResult: Flow<Status> = feedbackResultChannel.receiveAsFlow()

    private val industries = arrayListOf<Industry>()
    private var questionType: String = ""

    fun feedbackType() {
        viewModelScope.launch {
            getLocalIndustry()

            // Runs after the local list is loaded, so labels are available even while the fetch is
            // pending or if it fails.
            when (val result = apiRepository.fetchHotIndustries()) {
                is Result2.Success -> {
                    @Suppress("UNCHECKED_CAST")
                    val list = FileUtil.valueOrThrow(result) as List<Industry>
                    updateFeedbackTypeList(list)
                }

                // On failure the local list stays in use
                is Result2.Failure -> {}
            }
        }
    }

    private fun getLocalIndustry() {
        // The built-in JSON is parsed again on each call, and the result replaces whatever list
        // was held before.
        val index = Gson().fromJson<List<Industry>>(
            FEEDBACK, object : TypeToken<List<Industry>>() {}.type
        )
        updateFeedbackTypeList(index)
    }

    private fun isChina(): Boolean {
        val configuration =
            MitaZaApplication.getInstance().createLocalizedContext().resources.configuration
        val locale = configuration.locales[0]
        // Only the language is compared, so any Chinese locale, whatever its region, selects the
        // Chinese labels.
        return locale.language == Locale.CHINA.language
    }

    private fun updateFeedbackTypeList(value: List<Industry>) {
        industries.clear()
        industries.addAll(value)
    }

    /**
     * Labels come out in list order, in the same language that setSelectType matches against.
     */
    fun getTypeList() = ArrayList(industries.map {
        if (isChina()) it.text else it.itemEnText
    })

    fun setSelectType(name: String) {
        // If no label matches or the match has a null value, questionType keeps its old value,
        // which starts as "". For example, in an English locale "Account issue" sets it to "2".
        industries.find { if (isChina()) (name == it.text) else (name == it.itemEnText) }?.value?.let {
            questionType = it
        }
    }


    fun upload(title: String, content: String) {
        viewModelScope.launch {
            // Idle is sent before the request, so the UI sees a new status at the start of every
            // upload.
            feedbackResultChannel.send(Status.Idle)
            when (val result = apiRepository.updateProfile(questionType, title, content)) {
                is Result2.Success -> {
                    feedbackResultChannel.send(Status.Done)
                }

                is Result2.Failure -> {
                    val e = result.throwable
                    when (e) {
                        is MitaZaException -> {
                            feedbackResultChannel.send(
                                Status.Failure(e.code, e)
                            )
                        }

                        is NetworkUnavailable -> {
                            // Network failures are reported as -500 and other non-MitaZa errors
                            // as 0, which keeps them apart from server codes.
                            feedbackResultChannel.send(
                                Status.Failure(-500, e)
                            )
                        }

                        else -> {
                            Log.d(TAG, "上传失败： ${e.message}")
                            feedbackResultChannel.send(
                                Status.Failure(0, e)
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        // Built-in feedback types with Chinese and English labels
        const val FEEDBACK =
            """
                [{"text":"bug反馈","value":"1","description":null,"icon":null,"itemEnText":"Bug issue","sortOrder":1.0},{"text":"账号权限","value":"2","description":null,"icon":null,"itemEnText":"Account issue","sortOrder":2.0},{"text":"使用咨询","value":"3","description":null,"icon":null,"itemEnText":"How to use","sortOrder":3.0},{"text":"商务合作","value":"4","description":null,"icon":null,"itemEnText":"Business cooperation","sortOrder":4.0},{"text":"其他","value":"5","description":null,"icon":null,"itemEnText":"Others","sortOrder":5.0}]
            """

    }
}
