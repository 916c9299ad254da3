/*
 * Hosts the app's navigation screen. onCreate wires data repositories into MitaZaViewModelFactory
 * before the view model is first touched, inflates the layout, and then routes the launch intent
 * through handleIntent, as onNewIntent does for each later non-null intent. Opened .he and .zip
 * files and deep links go to MainViewModel, whose flows for login state, import, insert, MQTT
 * codes and user name drive bottom-tab setup, dialogs and navigation to the preview screen. A
 * PreviewEffectResourcePack left pending in the view model is used only once the community scan
 * destination is current. UpgradeReceiver is registered in onCreate and unregistered in onDestroy,
 * and it opens a finished download with an ACTION_VIEW intent.
 */
package com.mitaza.app

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.BaseNavigationActivity
import com.mitaza.app.data.api.interceptor.ClientContextInterceptor
import com.mitaza.app.data.repositories.MitaZaAPIRepositoryImpl
import com.mitaza.app.data.repositories.MitaZaAssetsRepositoryImpl
import com.mitaza.app.data.repositories.MitaZaHeRepositoryImpl
import com.mitaza.app.data.repositories.MitaZaImportRepositoryImpl
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl
import com.mitaza.app.data.repositories.MitaZaResourceRepositoryImpl
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.import_.UriBitmapHelper
import com.mitaza.app.utils.DispatcherProvider
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.utils.UserState
import api.ClientContext
import app.network.MitaZaApi
import app.network.RequestHeaderInterceptor
import app.network.ResourceDownloadApi
import app.network.ServerSetting
import app.log.LogWrapper
import kotlinx.coroutines.flow.onEach
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

class MainActivity : BaseNavigationActivity(), NavController.OnDestinationChangedListener {

    /**
     * Created lazily through MitaZaViewModelFactory, so the factory's repository fields must be
     * assigned in onCreate before the first access, which is handleIntent at the earliest.
     */
    private val viewModel by viewModels<MainViewModel> { MitaZaViewModelFactory }

    /**
     * Lazy lookups like this and toolbar only resolve after setContentView, so nothing may read
     * them earlier in onCreate.
     */
    val navView by lazy { findViewById<BottomNavigationView>(R.id.nav_view) }

    val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    /**
     * One lazily created instance, so the object registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private val upgradeReceiver by lazy { UpgradeReceiver() }

    /**
     * Set from nameFlow, with an empty name stored as null. onDestroy adds it to the exit event
     * only when it is non-null.
     */
    private var userName: String? = null

    /**
     * 升级apk安装路由
     *
     */
    class UpgradeReceiver : BroadcastReceiver() {
        /**
         * Runs for each ACTION_DOWNLOAD_COMPLETE broadcast. A missing download id falls back to -1
         * and is ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadId != -1L) {
                try {
                    LogWrapper.instance.debug("UpgradeReceiver", "onReceive: $downloadId")
                    val query = DownloadManager.Query()
                    query.setFilterById(downloadId)
                    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    //下载的文件到本地的目录
                    // Any failure here, such as an empty cursor or a null path, is caught below,
                    // logged, and skips the install.
                    val localUri: String = manager.query(query).use { cursor ->
                        cursor.moveToFirst()
                        // The local URI is a file URI. Its path is wrapped by FileProvider under
                        // the "com.mitaza.app.provider" authority, so the viewer receives a
                        // content URI instead of a raw file path.
                        val index: Int = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)
                        cursor.getString(index)
                    }
                    val install = Intent()
                    install.action = Intent.ACTION_VIEW
                    // NEW_TASK is required because the receiver's context is not an Activity.
                    install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    //设置FLAG_GRANT_READ_URI_PERMISSION，保证intent中data传递时，
                    //接收方可以对data访问
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val filePath = Uri.parse(localUri).path
                    val uri =
                        FileProvider.getUriForFile(context, "com.mitaza.app.provider", File(filePath!!))
                    LogWrapper.instance.debug(
                        "UpgradeReceiver",
                        "buildInstallationDialog: $filePath, $uri, ${Uri.parse(localUri)}"
                    )
                    install.setDataAndType(uri, install.type)
                    context.startActivity(install)
                } catch (e: Exception) {
                    LogWrapper.instance.error("UpgradeReceiver", "buildInstallationDialog: ", e)
                }
            }
        }
    }

    /**
     * Returns true when the pack has no effects (after showing the error dialog) or when the scan
     * screen is current and the pack is handed to insertToPreviewHistory. Returns false when
     * another destination is current or an exception is thrown. Callers use false to keep a
     * pending pack. For example, if importFlow finds a pending pack while the preview screen is
     * shown, the call returns false and the pack stays in the view model.
     */
    private fun showPreviewEffect(
        navController: NavController,
        previewEffectResourcePack: PreviewEffectResourcePack
    ): Boolean {
        LogWrapper.instance.debug(
            tag,
            "navControllerPreviewEffect res.filePath:${previewEffectResourcePack.filePath} " +
                    "\n res.effectList.size: ${previewEffectResourcePack.effectList.size}"
        )
        if (previewEffectResourcePack.effectList.isEmpty()) {
            showImportErrorDialog()
        } else {
            try {
                if (navController.currentDestination?.id != R.id.dest_community_scan) {
                    return false
                } else {
                    viewModel.insertToPreviewHistory(previewEffectResourcePack)
                }
            } catch (e: Exception) {
                return false
            }
        }
        return true
    }

    /**
     * Shared cancel handler that only closes the dialog.
     */
    class DismissDialogListener : MitaZaAlertDialog.ButtonClickListener {
        override fun onClick(dialog: MitaZaAlertDialog) {
            dialog.dismiss()
        }

    }

    /**
     * Reuses a dialog already attached under the tag, if one is found, instead of always building
     * a new one. The positive button leaves the scan screen for the community screen only when
     * scan is the current destination.
     */
    private fun showImportErrorDialog() {
        val importErrorDialogTag = "showImportErrorFileDialog"
        var dialog =
            supportFragmentManager.findFragmentByTag(importErrorDialogTag) as? MitaZaAlertDialog
        dialog = dialog ?: MitaZaAlertDialog.Builder().create(
            title = getString(R.string.import_file_error),
            negativeText = getString(R.string.btn_cancel),
            positiveText = getString(R.string.open_mitaza_community),
            negativeListener = DismissDialogListener(),
            positiveListener = object : MitaZaAlertDialog.ButtonClickListener {
                override fun onClick(dialog: MitaZaAlertDialog) {
                    val navController = findNavController(R.id.nav_host_fragment_activity_main)
                    if (navController.currentDestination?.id == R.id.dest_community_scan) {
                        navController.navigate(R.id.dest_community)
                    }
                    dialog.dismiss()
                }
            }
        )
        dialog.show(supportFragmentManager, importErrorDialogTag)
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * 处理深度链接和外部文件打开路由
     */
    private fun handleIntent(it: Intent, isApplicationBooting: Boolean) {
        LogWrapper.instance.debug(
            tag, "${it.type}Data->${it.data}" + "\n scheme->${it.scheme}" +
                    "intent.action:"
        )
        if (it.action != Intent.ACTION_VIEW) return
        if (it.scheme == "mitaza") {
            if (it.data?.host == "communityscan") {
                val navController = findNavController(R.id.nav_host_fragment_activity_main)
                if (!isApplicationBooting) {
                    if (navController.currentDestination?.id != R.id.dest_community_scan) {
                        // Pops back to the scan destination while keeping it on the stack, so
                        // imported content is shown over the scan screen.
                        navController.popBackStack(R.id.dest_community_scan, false)
                    }
                }
                toolbar.postDelayed({
                    showPreviewEffect(navController, PreviewEffectResourcePack())
                }, if (isApplicationBooting) 4500L else 0L)
            }
        } else if (it.scheme == "file" || it.scheme == "content") {
            // File and content schemes need a data URI. Without one the intent is dropped with no
            // feedback.
            it.data ?: return
            val uri = it.data
            LogWrapper.instance.debug(tag, "uri: $uri")
            try {
                val realPath = UriBitmapHelper.resolvePath(this, uri)
                // A path that cannot be resolved also ends silently, with no error dialog.
                if (realPath.isNullOrEmpty()) return
                LogWrapper.instance.debug(tag, "realPath: $realPath")
                if (!isApplicationBooting) {
                    val navController = findNavController(R.id.nav_host_fragment_activity_main)
                    if (navController.currentDestination?.id != R.id.dest_community_scan) {
                        navController.popBackStack(R.id.dest_community_scan, false)
                    }
                }
                // The suffix is lowercased with Locale.ROOT, so "Pack.ZIP" matches ".zip". The
                // Boolean passed to importFile is true for .he and false for .zip. The outcome
                // arrives later on importFlow, which also dismisses the loading dialog.
                when (coil.memory.FileUtil.fileSuffix(realPath).lowercase(Locale.ROOT)) {
                    ".he" -> {
                        if (!isApplicationBooting) {
                            showLoadingDialog(null, true, false)
                        }
                        viewModel.importFile(realPath, true, isApplicationBooting)
                    }

                    ".zip" -> {
                        if (!isApplicationBooting) {
                            showLoadingDialog(null, true, false)
                        }
                        viewModel.importFile(realPath, false, isApplicationBooting)
                    }

                    else -> {
                        toolbar.postDelayed({
                            showImportErrorDialog()
                        }, if (isApplicationBooting) 4500L else 0L)
                    }
                }
            } catch (e: SecurityException) {
                // A SecurityException reading the uri shows the error dialog; any other exception
                // also dismisses the loading dialog and shows the error dialog.
                toolbar.postDelayed({ showImportErrorDialog() }, if (isApplicationBooting) 4500L else 0L)
            } catch (e: Exception) {
                // Dismisses a loading dialog that may already be open from the suffix branch
                // before showing the error.
                loadingDialog?.dismiss()
                toolbar.postDelayed({ showImportErrorDialog() }, if (isApplicationBooting) 4500L else 0L)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every repository below gets its own DispatcherProvider. The external files and cache
        // directories fall back to the internal ones when the external storage call returns null.
        val apiRepository = MitaZaAPIRepositoryImpl(
            DispatcherProvider(),
            MitaZaApi.MitaZaApiFactory.create2(applicationContext)
        )
        val localRepository = MitaZaLocalRepositoryImpl(
            DispatcherProvider(),
            MitaZaApplication.getInstance().database.userDao(),
            MitaZaApplication.getInstance().dataStore
        )
        val assetsRepository = MitaZaAssetsRepositoryImpl(
            applicationContext,
            DispatcherProvider()
        )
        val resourcePath = getExternalFilesDir(null)?.path ?: filesDir.path
        val cachePath = getExternalCacheDir()?.path ?: cacheDir.path
        val resourceDispatchers = DispatcherProvider()
        val zippedEffectResourceDao = MitaZaApplication.getInstance().database.zippedEffectResourceDao()
        val zippedEffectCategoryDao = MitaZaApplication.getInstance().database.zippedEffectCategoryDao()
        // The logging interceptor is set to Level.NONE, so it records nothing. The client carries
        // the request-header and ClientContext interceptors and uses 60-second connect and read
        // timeouts.
        val okHttpBuilder = OkHttpClient().newBuilder()
            .addInterceptor(
                HttpLoggingInterceptor().setLevel(
                    HttpLoggingInterceptor.Level.NONE
                )
            )
            .addInterceptor(RequestHeaderInterceptor())
            .addInterceptor(
                ClientContextInterceptor(ClientContext(applicationContext))
            )
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
        okHttpBuilder.installInsecureSsl()
        // This Retrofit client is used only for ResourceDownloadApi, which is passed to the
        // resource repository.
        val downloadApi = Retrofit.Builder()
            .client(okHttpBuilder.build())
            .baseUrl(ServerSetting.baseUrl("https://platform.example/app/"))
            .build()
            .create(ResourceDownloadApi::class.java)
        val resourceRepository = MitaZaResourceRepositoryImpl(
            resourcePath,
            cachePath,
            resourceDispatchers,
            zippedEffectResourceDao,
            zippedEffectCategoryDao,
            downloadApi
        )
        val heRepository = MitaZaHeRepositoryImpl(
            getExternalFilesDir(null)?.path ?: filesDir.path,
            MitaZaApplication.getInstance().database.creatorEffectResourceDao(),
            DispatcherProvider()
        )
        val importRepository = MitaZaImportRepositoryImpl(
            getExternalFilesDir(null)?.path ?: filesDir.path,
            DispatcherProvider(),
            MitaZaApplication.getInstance().database.previewEffectResourceDao(),
            MitaZaApplication.getInstance().database.previewEffectResourcePackDao()
        )
        // These assignments have to come before any viewModel access, because the lazy viewModels
        // delegate builds MainViewModel through this factory object.
        MitaZaViewModelFactory.apiRepository = apiRepository
        MitaZaViewModelFactory.localRepository = localRepository
        MitaZaViewModelFactory.assetsRepository = assetsRepository
        MitaZaViewModelFactory.resourceRepository = resourceRepository
        MitaZaViewModelFactory.heRepository = heRepository
        MitaZaViewModelFactory.importRepository = importRepository

        // A "downloads" folder under FileUtil.baseDir() is deleted recursively on every launch.
        val oldDir = File(coil.memory.FileUtil.baseDir(), "downloads")
        LogWrapper.instance.debug("FileUtil", "老APK的存储路径 =${oldDir.path}")
        if (oldDir.exists()) {
            oldDir.deleteRecursively()
        }
        EventReporter.apiService = MitaZaApi.MitaZaApiFactory.create2(applicationContext)
        // The layout must be set before handleIntent, which uses the toolbar and the nav host.
        setContentView(R.layout.activity_main)
        intent?.let { handleIntent(it, true) }
        findNavController(R.id.nav_host_fragment_activity_main).let { navController ->
            navView.itemIconTintList = null
            navView.setOnItemReselectedListener(NavItemReselectedListener(this))
            // Selecting a tab shows its page on the main screen.
            navView.setOnItemSelectedListener(FragmentNavigationHandler(this))
            navController.addOnDestinationChangedListener(this)
            toolbar.setNavigationOnClickListener { finish() }
            // Emissions only have an effect through onEach. FlowObserver is given an empty block,
            // and here ON_CREATE and ON_DESTROY as its events.
            val nameFlow = viewModel.nameFlow.onEach { name ->
                userName = name?.ifEmpty { null }
                EventReporter.createdBy = userName
            }
            FlowObserver(this, nameFlow, Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_DESTROY) { }
            // Each emission reloads the name. Tourists and personal users get the creative tab
            // with the my-card tab removed. Only personal and enterprise users subscribe to MQTT.
            // Any other state leaves the tabs untouched.
            val loginStateFlow = viewModel.loginStateFlow.onEach { state ->
                viewModel.loadName()
                when (state) {
                    UserState.TOURIST -> {
                        navView.selectedItemId = R.id.creative_fragment
                        navView.menu.removeItem(R.id.dest_my_card)
                        viewModel.unsubscribeMqtt()
                    }
                    UserState.PERSONAL, UserState.ENTERPRISE -> {
                        viewModel.subscribeMqtt()
                        if (state == UserState.PERSONAL) {
                            navView.selectedItemId = R.id.creative_fragment
                            navView.menu.removeItem(R.id.dest_my_card)
                        } else {
                            if (navView.menu.findItem(R.id.dest_my_card) == null) {
                                // Adds the my-card tab after the first item. If the first item's
                                // order is 0, the new tab gets order 1 and appears second. Its
                                // empty title leaves only the selector icon.
                                val index = navView.menu.getItem(0).order + 1
                                navView.menu.add(0, R.id.dest_my_card, index, "")
                                navView.menu.findItem(R.id.dest_my_card).setIcon(R.drawable.bottom_navigation_mycard_selector)
                            }
                            navView.selectedItemId = R.id.dest_my_card
                        }
                    }
                    else -> { }
                }
                // A pack left pending by the view model is tried once per login-state emission and
                // cleared whether or not showPreviewEffect accepted it.
                viewModel.previewEffectResourcePack?.let { previewEffectResourcePack ->
                    showPreviewEffect(navController, previewEffectResourcePack)
                    viewModel.previewEffectResourcePack = null
                }
            }
            FlowObserver(this, loginStateFlow, Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_DESTROY) { }

            // Server codes map to message resources, with "15" and "16" sharing one text. Any
            // other code maps to 0, which yields null, so no dialog is shown.
            val mqttFlow = viewModel.mqttFlow.onEach { code ->
                when (code) {
                    "11" -> R.string.community_forbid_user
                    "12" -> R.string.community_forbid_device
                    "14" -> R.string.community_session_verification_fail
                    "15" -> R.string.community_session_timeout
                    "16" -> R.string.community_session_timeout
                    "20" -> R.string.community_forbid_team
                    else -> 0
                }.let { messageId ->
                    if (messageId == 0) return@let null
                    MitaZaAlertDialog.Builder().create(
                        message = getString(messageId),
                        positiveText = getString(R.string.btn_ok),
                        positiveListener = object : MitaZaAlertDialog.ButtonClickListener {
                            // Confirming returns to the scan screen and then calls viewModel.exit
                            // before closing the dialog.
                            override fun onClick(dialog: MitaZaAlertDialog) {
                                navController.popBackStack(R.id.dest_community_scan, false)
                                viewModel.exit()
                                dialog.dismiss()
                            }
                        }
                    )
                }?.show(supportFragmentManager, "MitaZaAlertDialog")
            }
            // Unlike the other flows here, this one is given ON_START and ON_STOP as its events.
            FlowObserver(this, mqttFlow, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) { }

            // A non-null result is shown directly. A null result falls back to the view model's
            // pending pack, which is cleared only when showPreviewEffect returns true, so it can
            // be retried on a later emission.
            val importFlow = viewModel.importFlow.onEach { previewEffectResourcePack ->
                loadingDialog?.dismiss()
                previewEffectResourcePack?.let { showPreviewEffect(navController, it) }
                    ?: run {
                        viewModel.previewEffectResourcePack?.let { res ->
                            if (showPreviewEffect(navController, res)) {
                                viewModel.previewEffectResourcePack = null
                            }
                        }
                    }
            }
            FlowObserver(this, importFlow, Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_DESTROY) { }

            // A null result shows a warning toast and stops. Otherwise the pack is passed as the
            // "import_effect" Parcelable argument to the preview destination.
            val insertFlow = viewModel.insertFlow.onEach { previewEffectResourcePack ->
                previewEffectResourcePack ?: return@onEach AppUtils.showToast(
                    this, R.drawable.toast_warning, getString(R.string.added_effect_failed)
                )
                val bundle = Bundle().apply { putParcelable("import_effect", previewEffectResourcePack) }
                navController.navigate(R.id.dest_preview_effect, bundle, null, null)
            }
            FlowObserver(this, insertFlow, Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_DESTROY) { }

            viewModel.copyHEFiles2Dir(coil.memory.FileUtil.baseDir())
            viewModel.retrieveHapticEngine()
            viewModel.loadGlobalIntensity()

            // Listens for every completed DownloadManager download. UpgradeReceiver itself filters
            // out broadcasts without an id.
            registerReceiver(upgradeReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }
        // A non-null saved state makes this instance change the language, finish, and restart
        // MainActivity in a cleared new task from the application context, with transition
        // animations disabled. Any exception in this restart is swallowed.
        if (savedInstanceState != null) {
            try {
                viewModel.changeLanguage()
                finish()
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(MitaZaApplication.getInstance(), intent, null)
                overridePendingTransition(0, 0)
            } catch (e: java.lang.Exception) {
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Later intents are handled with isApplicationBooting false, so the scan screen is
        // restored and dialogs appear without delay.
        intent?.let { handleIntent(it, false) }
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // The bottom navigation is visible only on the scan destination. Showing it is posted to
        // the view's queue, while hiding it happens at once.
        if (destination.id == R.id.dest_community_scan) {
            navView.post { navView.visibility = View.VISIBLE }
        } else {
            navView.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Posts event 6, with a createBy map only when a user name is known.
        EventReporter.postEvent(
            userName?.let { mapOf(
                "createBy" to it
            ) },
            6
        )
        // Lookup of the nav controller is wrapped because findNavController throws when no
        // controller can be found, and that failure must not stop the rest of onDestroy.
        try {
            findNavController(R.id.nav_host_fragment_activity_main).removeOnDestinationChangedListener(
                this
            )
        } catch (e: java.lang.Exception) {
        }
        super.onDestroy()
        unregisterReceiver(upgradeReceiver)
    }

    /**
     * Makes the toolbar visible with a back arrow. Its navigation click finishes this activity, as
     * set in onCreate.
     */
    fun setToolbarTitle(title: String) {
        toolbar.title = title
        toolbar.visibility = View.VISIBLE
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
