/*
 * Holds the main screen's app-wide state. It connects an MQTT client to a broker and subscribes to
 * the user's name as the topic, then re-emits arriving message types through a replaying flow. It
 * also runs one-off coroutines that reset stored copy flags, pick the haptic player, log out,
 * import preview effect packs, record them in history, report the user name and set the app
 * locale. Results go out through shared flows for import, insert and name; only the MQTT flow
 * replays, so the others must already be collected when they emit. subscribeMqtt adds this
 * instance to the callback's listeners and connects, and unsubscribeMqtt, also run from onCleared,
 * clears the flow and closes the client on a background thread.
 */
package com.mitaza.app

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.ralverix.haptic.MitaZaPlayer
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.utils.UserState
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import app.log.LogWrapper
import app.mqtt.MqttListener
import app.mqtt.MqttManager
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import app.net.media.JsonMediaTypes
import org.eclipse.paho.client.mqttv3.MqttException
import org.json.JSONObject
import app.io.file.FilePersistence
import app.remote.api.AppApiService
import app.remote.api.HeApi
import app.remote.api.PreviewEffectApi
import app.remote.api.UserApi
import app.remote.api.ZippedEffectApi
import app.resource.Result2
import java.util.Locale
import kotlin.concurrent.thread

class MainViewModel(
    private val apiRepository: AppApiService,
    internal val localRepository: UserApi,
    private val resourceRepository: ZippedEffectApi,
    private val heRepository: HeApi,
    internal val importRepository: PreviewEffectApi
) : CoreViewModel(), MqttListener {

    /**
     * replay = 1 keeps the last message type so a late collector of mqttFlow still sees it;
     * unsubscribeMqtt emits null here to drop it, and mqttFlow filters nulls out.
     */
    private val mqttStateFlow by lazy {
        MutableSharedFlow<String?>(replay = 1)
    }

    /**
     * There is no replay and no buffer, so a value emitted while nothing collects is lost, and
     * with collectors emit suspends until they take it.
     */
    private val _importFlow by lazy {
        MutableSharedFlow<PreviewEffectResourcePack?>()
    }
    val importFlow: Flow<PreviewEffectResourcePack?>
        get() = _importFlow.asSharedFlow()

    internal val _insertFlow by lazy {
        MutableSharedFlow<PreviewEffectResourcePack?>()
    }
    val insertFlow: Flow<PreviewEffectResourcePack?>
        get() = _insertFlow.asSharedFlow()
    /**
     * A start-up import emits null on importFlow rather than the pack, so in that case the fetched
     * pack is only reachable here.
     */
    var previewEffectResourcePack: PreviewEffectResourcePack? = null

    private val _nameFlow by lazy {
        MutableSharedFlow<String?>()
    }
    val nameFlow: Flow<String?>
        get() = _nameFlow.asSharedFlow()

    /**
     * 登录状态
     */
    val loginStateFlow
        get() = localRepository.observeUsers()

    /**
     * MQTT收到消息
     */
    val mqttFlow: Flow<String>
        get() = mqttStateFlow.asSharedFlow().filterNotNull()

    /**
     * Returns true only if the manager's client is connected afterwards and subscribing throws no
     * MqttException. It returns false when no server URI is set, when the client is not connected,
     * or when subscribing fails. The user name serves as both the client id and the topic. Runs on
     * the IO dispatcher because MqttClient calls block.
     */
    private suspend fun mqttInit(): Boolean = withContext(Dispatchers.IO) {
        val topic = localRepository.getUserName()
        LogWrapper.debug("MainViewModel", "subscribeMqtt: $topic")
        val manager = MqttManager.getInstance()
        // No broker set (MqttManager.getServerUri): nothing to connect to.
        val serverURI = MqttManager.getServerUri() ?: return@withContext false
        // Pending messages are persisted to files under the JVM temp directory.
        val path = System.getProperty("java.io.tmpdir")
        // 创建文件持久性
        val dataStore = FilePersistence(path)
        try {
            // 创建连接选项
            manager.connectOptions = MqttConnectOptions().apply{
                // In the Paho options, 4 selects MQTT 3.1.1. With a clean session the broker keeps
                // no subscriptions between connects, so the topic is subscribed again after each
                // connect below.
                mqttVersion = 4
                isCleanSession = true
                password = "<MQTT_PASSWORD>".toCharArray()
                userName = "app-user"
            }
            // 创建MqttClient对象并连接
            manager.client = MqttClient(serverURI, topic, dataStore)
                 //设置回调函数
                manager.client!!.setCallback(manager.callback)
            manager.connect()
        } catch (e: MqttException) {
            Log.e("MqttManager", e.message!!)
        }

        MqttManager.getInstance().client?.let {
            if (it.isConnected) {
                Log.d("MqttManager", "Subscribing to topic \"$topic\" qos " + 2)
                try {
                    it.subscribe(topic)
                    true
                } catch (e: MqttException) {
                    Log.e("MqttManager", "subscribe exception", e)
                    false
                }
            } else false
        } ?: false
    }

    override fun onMessageArrived(type: String, json: JSONObject?) {
        // Message types "2" and "3" are dropped. Every other type is pushed without suspending,
        // since this callback is not a coroutine.
        if (type != "3" && type != "2") {
            mqttStateFlow.tryEmit(type)
        }
    }

    override fun onDisconnect() {

    }

    override fun onComplete() {
    }

    /**
     * When the stored score is -1 or below 16, this clears alreadyCopyHe on every stored user,
     * clears HE objects, reloads the phone for a logged-in user and clears the user cache. For
     * example, a score of 20 returns at once, while 10 or -1 runs the reset.
     */
    fun copyHEFiles2Dir(dir: String) {
        viewModelScope.launch {
            val level = localRepository.getUserScore()
            if (level != -1 && 16 <= level) {
                // 等级足够, 不需要重新拷贝
                return@launch
            }
            val users = localRepository.fetchAllUsers()
            if (!users.isNullOrEmpty()) {
                val iterator = users.iterator()
                while (iterator.hasNext()) {
                    val userData = iterator.next()
                    userData.alreadyCopyHe = false
                }
                localRepository.saveUsers(users)
            }

            val preferences = localRepository.getUserPreferences()
            heRepository.clearHeObjects(null)
            // The user counts as logged in unless both token and id are empty, so either one alone
            // is enough.
            if (!(preferences.token.isEmpty() && preferences.id.isEmpty())) {
                // 已经登陆了
                heRepository.clearHeObjects(preferences.id)
                localRepository.loadUserPhone(userPhone = preferences.loginName)
            }
            localRepository.clearUserCache()
        }
    }

    fun loadGlobalIntensity() {
        viewModelScope.launch {
            // Copies the stored user level into the shared StoragePaths.maxNameLength value.
            StoragePaths.maxNameLength = localRepository.getUserLevel()
        }
    }

    fun retrieveHapticEngine() {
        viewModelScope.launch {
            // 加载默认引擎
            var effectOrHe = localRepository.getLoginCount()
            // A stored value of -1 means nothing was saved; any other stored value goes straight
            // to selectPlayer.
            if (effectOrHe == -1) {
                // 未保存引擎时按设备支持选择
                effectOrHe = if (MitaZaPlayer.isPlayerTypeAvailable(2)) {
                    2
                } else {
                    1
                }
            }
            MitaZaUtils.getInstance().selectPlayer(effectOrHe)

            val isDeviceDual =  MitaZaApplication.getInstance().isDoubleTrackDevices
            // Only dual-track devices get switchHaptic, called with the app's stored swap flag.
            if (isDeviceDual) {
                val isSwap = MitaZaApplication.getInstance().isDoubleTrackSwap
                MitaZaUtils.getInstance().switchHaptic(isSwap)
            }
        }
    }

    fun exit() {
        // The remote session is cleared first, then the user is logged out locally and marked as a
        // tourist, in that order within one coroutine.
        viewModelScope.launch {
            apiRepository.clearSession()
            localRepository.logoutUser()
            localRepository.setUserState(UserState.TOURIST)
        }
    }

    fun importFile(path: String, isHe: Boolean, isStartUp: Boolean) {
        viewModelScope.launch {
            val userId = localRepository.getUserPreferences().id
            // The delay runs in parallel with the fetch, so the start-up emit comes at least 4 s
            // after launch rather than 4 s after the fetch ends. For example, a 1 s fetch waits 3
            // s more, and a 5 s fetch waits no longer.
            val maxTimeAsync = async {
                // 启动导入时至少等待4s
                delay(4000L)
            }
            val resource = importRepository.fetchPreviewPack(
                userId,
                path,
                 isHe
            )
            // A failed fetch emits nothing. Outside start-up, the pack is emitted at once with no
            // delay.
            if (resource is Result2.Success) {
                if (isStartUp) {
                    previewEffectResourcePack = resource.value
                    maxTimeAsync.await()
                    _importFlow.emit(null)
                } else {
                    _importFlow.emit(resource.value)
                }

            }
        }
    }


    /**
     * 加入历史纪录
     */
    fun insertToPreviewHistory(effectResPack: PreviewEffectResourcePack) {
        viewModelScope.launch {
            val userId = localRepository.getUserPreferences().id
            // 仅登陆态插入
            if (userId.isNotEmpty()) {
                val resource = importRepository.savePreviewPack(
                    effectResPack,
                    userId
                )
                // A failed save emits null instead of the pack. Guests with an empty id skip
                // saving but still get the pack emitted below.
                if (resource is Result2.Failure) {
                    LogWrapper.error(TAG, "插入数据库异常", resource.throwable)
                    _insertFlow.emit(null)
                    return@launch
                }
            }
            _insertFlow.emit(effectResPack)
        }
    }

    fun subscribeMqtt() {
        // The listener is added before the connect coroutine starts, and the coroutine discards
        // mqttInit's result.
        MqttManager.getInstance().callback.listeners.add(this)
        viewModelScope.launch {
            mqttInit()
        }
    }

    fun unsubscribeMqtt() {
        // Emitting null overwrites the replayed message, so new mqttFlow collectors see nothing
        // stale.
        mqttStateFlow.tryEmit(null)
        val manager = MqttManager.getInstance()
        val client = manager.client
        if (client != null) {
            if (client.isConnected) {
                manager.callback.listeners.clear()
            }
            // disconnect waits up to 30 s for in-flight work, so it runs on a new thread to keep
            // the caller from blocking. close runs even when the client is already disconnected.
            thread {
                try {
                    if (client.isConnected) {
                        client.disconnect(30000)
                    }
                    client.close()
                } catch (e: MqttException) {
                    Log.e("MqttManager", "disconnect exception", e)
                }
            }
        }
        // This listener is removed whether or not a client exists.
        MqttManager.getInstance().callback.listeners.remove(this)

    }

    override fun onCleared() {
        super.onCleared()
        unsubscribeMqtt()
        // After unsubscribing, automatic download is switched back on in the resource repository.
        resourceRepository.setAutoDownload(true)
    }


    fun loadName() {
        viewModelScope.launch {
            // The preferences' id becomes the crash reporter's user id, and the login name is
            // attached as user data and then published on nameFlow.
            val loginCount = localRepository.getUserPreferences().id
            val name = localRepository.getUserPreferences().loginName
            CrashReport.setUserId(loginCount)
            CrashReport.putUserData(MitaZaApplication.getInstance().createLocalizedContext(), "userName", name)
            _nameFlow.emit(name)
        }
    }

    fun changeLanguage() {
        viewModelScope.launch {
            // A saved language code read through getSavedToken wins; otherwise the language of the
            // first system locale is used. Only a match with Locale.CHINA's language "zh" selects
            // simplified Chinese, and any other code, such as "fr", falls back to English.
            var locale: String? = localRepository.getSavedToken()
            if (locale == null) {
                val context = MitaZaApplication.getInstance()
                val systemLocal = context.resources.configuration.locales.get(0)
                locale = systemLocal.language
            }
            if (locale == Locale.CHINA.language) {
                MitaZaApplication.getInstance().locale= Locale.SIMPLIFIED_CHINESE
            } else {
                MitaZaApplication.getInstance().locale= Locale.ENGLISH
            }
        }

    }

}
