/*
 * A base fragment for haptic preview screens that drives playback from a remote connection. Its
 * media queries (haptic string, file, download speed and size, section range) are answered from a
 * lazily created ViewModel that each subclass supplies. onViewCreated subscribes to two ViewModel
 * flows, connection events and download progress, and hands each to a FlowObserver tied to the
 * view lifecycle with ON_START and ON_STOP. It then starts the connection with the subclass's URL.
 * Connection events update the status text, stop, reset or start playback, and open reconnect or
 * error dialogs, while progress events show, update or hide the download progress.
 */
package com.mitaza.app.ui.fragment.preview

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.Lifecycle
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.R
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.utils.TimeUtils
import java.io.File
import kotlinx.coroutines.flow.onEach

/**
 * 处理连接事件与下载进度的Haptic预览Fragment基类
 * 
 * @param T 继承自ConnectionViewModel的ViewModel类型
 */
abstract class ConnectionFragment<T : ConnectionViewModel> : HapticPreviewBaseFragment() {
    
    /** 懒加载初始化的ViewModel实例 */
    val viewModel: T by lazy { createViewModel() }
    
    /** 
     * 创建ViewModel实例
     * 子类需要实现具体的ViewModel创建逻辑
     */
    abstract fun createViewModel(): T
    
    /** 连接时传入的参数，默认为null */
    open fun getConnectUrl(): String? = null
    
    /** 获取触觉描述字符串 */
    final override fun getMediaUrl(): String? = viewModel.hapticString
    
    /** 获取媒体文件 */
    final override fun getHapticFile(): File? = viewModel.mediaFile
    
    /** 获取下载速度 */
    final override fun getDownloadSpeed2(): Int = viewModel.downloadSpeed
    
    /** 获取下载总大小 */
    override fun getDownloadTotalSize2(): Int = viewModel.downloadTotalSize
    
    /** 是否为模拟下载速度 */
    final override fun isProgressEnabled(): Boolean = viewModel.isFakeSpeed
    
    /** 是否为片段播放 */
    final override fun isVideoMedia(): Boolean = viewModel.isSection
    
    /** 获取片段结束时间 */
    final override fun getMaxPlayTime(): Int = viewModel.sectionEndTime
    
    /** 获取片段起始时间 */
    final override fun getStartPosition(): Int = viewModel.sectionStartTime
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 订阅连接事件流
        viewModel.getConnectionFlow().onEach {
            when (it) {
                is ConnectionEvent.ConnectEvent -> {
                    // Stops any current playback before the status text switches to the connected
                    // name.
                    stopPlayback(false)
                    
                    binding!!.tvConnectionStatus.text = SpannableString(getString(R.string.connection_connected, it.name))
                }
                is ConnectionEvent.DisconnectEvent -> {
                    hideDownloadProgress()
                    
                    // A reset is done only when a file or a haptic string has been loaded; when
                    // both are null there is nothing to reset.
                    if (getHapticFile() != null || getMediaUrl() != null) {
                        resetPlay()
                    }
                    
                    // 尝试获取已存在的断开连接提示弹窗
                    val dialog = (childFragmentManager.findFragmentByTag("DisconnectDialog") as? MitaZaAlertDialog) ?:
                            // 如果找不到弹窗，则创建断开连接提示弹窗
                            MitaZaAlertDialog.Builder().create(
                                title = getString(R.string.disconnect_dialog_title),
                                positiveText = getString(R.string.btn_reconnect),
                                positiveListener = object : MitaZaAlertDialog.AlertDialogListener {
                                    // Reconnecting uses the same getConnectUrl() value as the
                                    // first connect below, which is null unless a subclass
                                    // overrides it.
                                    override fun onClick(dialog: MitaZaAlertDialog) {
                                        dialog.dismiss()
                                        viewModel.connect(getConnectUrl())
                                    }
                                }
                            )
                    // The dialog is looked up by tag first and shown only when it is not already
                    // added, so repeated disconnect events do not stack several dialogs.
                    if (!dialog.isAdded && !dialog.isResumed) {
                        dialog.show(childFragmentManager, "DisconnectDialog")
                    }
                    
                    val message = getString(R.string.connection_disconnected)
                    binding!!.tvConnectionStatus.text = message
                }
                is ConnectionEvent.MediaEvent -> {
                    stopPlayback(true)
                    
                    binding!!.tvMediaName.text = it.name
                    // The receive time shows only the hour and minute, for example 14:05.
                    binding!!.tvReceiveTime.text = getString(R.string.connection_updated_time, TimeUtils.formatDate(System.currentTimeMillis(), "HH:mm"))
                    
                    // 根据文件是否为mp4准备切屏控制器
                    binding!!.surfaceController.prepared(it.name, getHapticFile()?.name?.endsWith(".mp4") == true)
                    
                    // Visibility is updated, the haptic file is prepared, and only then does
                    // playback start, so the playback uses the file from this event.
                    updateMediaVisibility()
                    
                    prepareHapticFile()
                    
                    startPlayback2()
                }
                is ConnectionEvent.PlayEvent -> {
                    // 无需处理
                }
                is ConnectionEvent.ResetEvent -> {
                    // A reset event only resets playback and leaves the status and media texts
                    // unchanged.
                    resetPlay()
                }
                is ConnectionEvent.ClearEvent, is ConnectionEvent.EffectEvent -> {
                    // Clear and effect events share one handler that only refreshes whether the
                    // progress bar can be dragged.
                    updateProgressDragState()
                }
                is ConnectionEvent.PrebakeEvent -> {
                    // File playback is stopped so that it does not overlap the prebaked effect
                    // played next.
                    stopPlayback(true)
                    
                    // 播放预置触觉反馈
                    MitaZaUtils.getInstance().playExtPrebaked(it.prebakeId, it.amp)
                }
                is ConnectionEvent.SetGainEvent -> {
                    // The !! makes this event throw if the player is null.
                    player!!.setHapticIntensity(it.gain)
                }
                is ConnectionEvent.UpdateLoopEvent -> {
                    // The amplitude, frequency and interval from the event are passed to the
                    // player unchanged, and !! throws if the player is null.
                    player!!.updateHapticParameter(it.amplitude, it.freq, it.interval)
                }
                is ConnectionEvent.ErrorEvent -> {
                    hideDownloadProgress()
                    
                    // 设置接收错误状态为可见
                    setReceiveErrorVisible(true)
                    
                    // An existing failure dialog is reused by tag, and a new one is built only
                    // when none is found.
                    val dialog = (childFragmentManager.findFragmentByTag("FailureAlertDialog") as? MitaZaAlertDialog) ?:
                    MitaZaAlertDialog.FluentBuilder().apply {
                        title = it.title
                        message = it.description
                        positiveText = getString(R.string.btn_ok)
                        // The positive button gets a listener that holds this fragment, and the
                        // negative button gets an ignoring listener.
                        positiveListener = ConnectionDialogListener(this@ConnectionFragment)
                        negativeListener = IgnoringDialogListener()
                    }.build()
                    if (dialog.isAdded) {
                        // This return skips only the rest of this event, so later events are still
                        // handled.
                        return@onEach
                    }
                    dialog.show(childFragmentManager, "FailureAlertDialog")
                }
                // Written without "is" because LegacyErrorEvent is matched as a single instance.
                ConnectionEvent.LegacyErrorEvent -> {
                    // ignored
                }
            }
        }.let { flow ->
            FlowObserver(viewLifecycleOwner, flow, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) { }
        }
        
        // The status reads "connecting" until a connect or disconnect event replaces it.
        binding!!.tvConnectionStatus.text = SpannableString(getString(R.string.connection_connecting))
        
        // The connection starts with the subclass's URL, which is null by default.
        viewModel.connect(getConnectUrl())
        
        // 订阅文件下载进度流
        viewModel.progressFlow.onEach {
            when (it) {
                is ConnectionViewModel.ProgressEvent.IdleEvent -> {
                    // The idle state hides the receive error and the progress display together.
                    setReceiveErrorVisible(false)
                    hideDownloadProgress()
                }
                is ConnectionViewModel.ProgressEvent.StartEvent -> {
                    // The media name is set from the download only when isProgressEnabled() is
                    // true, which reads the ViewModel's isFakeSpeed.
                    if (isProgressEnabled()) {
                        binding!!.tvMediaName.text = it.name
                    }
                    showDownloadProgress(true)
                }
                is ConnectionViewModel.ProgressEvent.CompleteEvent -> {
                    // A completed download calls showDownloadProgress(false), while a new download
                    // calls it with true.
                    showDownloadProgress(false)
                }
                is ConnectionViewModel.ProgressEvent.DownloadingEvent -> {
                    updateDownloadProgress(it.progress)
                }
            }
        }.let { flow ->
            FlowObserver(viewLifecycleOwner, flow, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) { }
        }
    }
    
}
