/*
 * Runs the registration flow. start() first emits Idle, then calls deleteEffect for the email, and
 * only on success calls register(). register() turns the chosen industry label into its numeric
 * value and calls reportEffect. Results reach the UI as Status values on eventFlow; the 703 case
 * also emits false on emailFlow. fetchIndustries() fills the shared industries list, from the API
 * or from a built-in JSON list, and industries() shows it as labels in the device language. It
 * should finish before start(), because register() looks labels up in that list.
 */
package com.mitaza.app.ui.fragment.register

import androidx.lifecycle.viewModelScope
import app.remote.api.AppApiService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.domain.model.NetworkUnavailable
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.Industry
import com.mitaza.app.utils.AesUtils
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.log.LogWrapper
import app.resource.Result2
import app.resource.Status

class RegisterViewModel(private val apiRepository: AppApiService) : CoreViewModel() {

    /**
     * The eventFlow initializer below forces this at construction. receiveAsFlow hands each Status
     * to one collector only, so a second observer would split the events.
     */
    private val eventChannel: Channel<Status> by lazy { coil.memory.FileUtil.newChannel(0, null, 7) }
    val eventFlow: Flow<Status> = eventChannel.receiveAsFlow()

    /**
     * A default MutableSharedFlow has no replay and no buffer, so a value emitted while nothing is
     * collecting is dropped.
     */
    private val _emailFlow by lazy { MutableSharedFlow<Any>() }
    val emailFlow: Flow<Any> get() = _emailFlow.asSharedFlow()

    var inputIndustry: String? = null
    /**
     * Only fetchIndustries writes this; register and industries() read it. It stays empty until a
     * fetch completes.
     */
    private val industries = arrayListOf<Industry>()

    /**
     * Only the language code is compared, so any Chinese locale (zh-CN or zh-TW) gets text and
     * every other language gets itemEnText.
     */
    private fun getIndustry(industry: Industry): String {
        val lang = MitaZaApplication.getInstance().resources.configuration.locales[0]
        return if (lang.language == Locale.CHINA.language) {
            industry.text
        } else {
            industry.itemEnText
        }
    }

    /**
     * Failures map to codes: NetworkUnavailable gives -500, MitaZaException keeps its own code
     * and is attached, and anything else gives 0.
     */
    private suspend fun handleFailure(e: Throwable) {
        when (e) {
            is NetworkUnavailable -> eventChannel.send(Status.Failure(-500, null))
            is MitaZaException -> eventChannel.send(Status.Failure(e.code, e))
            else -> eventChannel.send(Status.Failure(0, null))
        }
    }

    private suspend fun register(
        email: String,
        pass: String,
        industry: String? = null,
        company: String? = null,
        job: String? = null
    ) {
        var ind = 0
        val encPass = AesUtils.encrypt(pass)
        // The label is matched in the language industries() shows it in. A null industry, or a
        // label with no match, leaves ind at 0.
        for (item in industries) {
            LogWrapper.debug(TAG, "register: $item")
            if (getIndustry(item) == industry) {
                // Example: with an English locale and industry "Shopping", the entry with value
                // "5" matches and ind becomes 5. A non-numeric value would throw
                // NumberFormatException here, and this method does not catch it.
                ind = item.value.toInt()
                break
            }
        }
        val pwd = encPass ?: pass
        // Any other Result2 kind sends no event, so observers are left on the Idle that start()
        // sent.
        when (val resp = apiRepository.reportEffect(email, pwd, ind, company, job)) {
            is Result2.Success -> eventChannel.send(Status.Done)
            is Result2.Failure -> handleFailure(resp.throwable)
            else -> {}
        }
    }

    fun fetchIndustries() {
        // This runs asynchronously, so industries() called right afterwards returns the old list,
        // or an empty one on the first call.
        viewModelScope.launch {
            when (val resp = apiRepository.fetchIndustries()) {
                is Result2.Success -> {
                    val values = coil.memory.FileUtil.valueOrThrow(resp) as List<Industry>
                    // Clearing first stops repeated fetches from duplicating entries.
                    industries.clear()
                    industries.addAll(values)
                }
                is Result2.Failure -> {
                    // Fall back to the built-in industry list
                    val dataJson =
                        """
                [{"text":"游戏","value":"1","description":"游戏","icon":null,"itemEnText":"Game","sortOrder":1.00},{"text":"网络直播","value":"2","description":"直播","icon":null,"itemEnText":"Webcast","sortOrder":2.00},{"text":"广告","value":"3","description":"广告","icon":null,"itemEnText":"Advertising","sortOrder":3.00},{"text":"网络媒体","value":"4","description":"网络媒体","icon":null,"itemEnText":"Network media","sortOrder":4.00},{"text":"购物","value":"5","description":"购物","icon":null,"itemEnText":"Shopping","sortOrder":5.00},{"text":"软件开发","value":"6","description":"软件开发","icon":null,"itemEnText":"Software development","sortOrder":6.00},{"text":"医疗教育","value":"7","description":"教育医疗","icon":null,"itemEnText":"Education and healthcare","sortOrder":7.00},{"text":"交通运输","value":"8","description":"交通运输","icon":null,"itemEnText":"Transportation","sortOrder":8.00},{"text":"制造业","value":"9","description":"制造业","icon":null,"itemEnText":"Manufacturing","sortOrder":9.00},{"text":"其他","value":"10","description":"其他","icon":null,"itemEnText":"Other","sortOrder":10.00}]
            """
                    // The anonymous TypeToken keeps the List<Industry> element type for Gson
                    // despite type erasure.
                    val values: List<Industry> = Gson().fromJson(
                        dataJson,
                        object : TypeToken<List<Industry>>() {}.type
                    )
                    industries.clear()
                    industries.addAll(values)
                }
            }
        }
    }

    /**
     * Labels follow the stored order and the current locale. register() matches against the same
     * mapping, so a locale change between picking and submitting leaves ind at 0.
     */
    fun industries(): List<String> = industries.map { getIndustry(it) }

    public override fun onCleared() {
        super.onCleared()
        // Closing the channel completes eventFlow for its collector.
        eventChannel.close()
    }

    fun start(
        email: String, pass: String, industry: String? = null,
        company: String? = null, job: String? = null
    ) {
        viewModelScope.launch {
            // Idle always comes before the outcome event of this call.
            eventChannel.send(Status.Idle)
            // register runs only after deleteEffect succeeds, in the same coroutine, so the two
            // calls never overlap within one start().
            when (val resp = apiRepository.deleteEffect(email)) {
                is Result2.Success -> {
                    register(email, pass, industry, company, job)
                }
                is Result2.Failure -> {
                    // A MitaZaException with code 703 skips registration, sends Error(-1), and
                    // emits false on emailFlow.
                    if (resp.throwable is MitaZaException && resp.throwable.code == 703) {
                        eventChannel.send(Status.Failure(-1, null))
                        _emailFlow.emit(false)
                    } else {
                        // Every other failure goes through the code mapping in handleFailure.
                        handleFailure(resp.throwable)
                    }
                }
                else -> {}
            }
        }
    }

    private companion object {
        const val INDUSTRIES = """
                [{"text":"游戏","value":"1","description":"游戏","icon":null,"itemEnText":"Game","sortOrder":1.00},{"text":"网络直播","value":"2","description":"直播","icon":null,"itemEnText":"Webcast","sortOrder":2.00},{"text":"广告","value":"3","description":"广告","icon":null,"itemEnText":"Advertising","sortOrder":3.00},{"text":"网络媒体","value":"4","description":"网络媒体","icon":null,"itemEnText":"Network media","sortOrder":4.00},{"text":"购物","value":"5","description":"购物","icon":null,"itemEnText":"Shopping","sortOrder":5.00},{"text":"软件开发","value":"6","description":"软件开发","icon":null,"itemEnText":"Software development","sortOrder":6.00},{"text":"医疗教育","value":"7","description":"教育医疗","icon":null,"itemEnText":"Education and healthcare","sortOrder":7.00},{"text":"交通运输","value":"8","description":"交通运输","icon":null,"itemEnText":"Transportation","sortOrder":8.00},{"text":"制造业","value":"9","description":"制造业","icon":null,"itemEnText":"Manufacturing","sortOrder":9.00},{"text":"其他","value":"10","description":"其他","icon":null,"itemEnText":"Other","sortOrder":10.00}]
            """
    }
}
