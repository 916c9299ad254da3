/*
 * Shows the user's creations in a swipeable list and runs the import, QR scan, share/export,
 * delete, rename and selection flows around it. onViewCreated wires the click listeners, attaches
 * the adapter and collects four view-model flows (UI events, import status, inserted effect, zip
 * result) for as long as the view lives. The binding and the effect player exist only from view
 * creation until onDestroyView. adapter.editMode together with each item's isSelected flag makes
 * up selection mode, and exitSelectionMode resets both along with the floating action view.
 * Launchers registered as fields chain the steps: scan button → permission request → scanner →
 * navigation, and zip ready → storage permission → share chooser.
 */
package com.mitaza.app.ui.fragment.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.R
import com.mitaza.app.commons_zxing.android.CaptureActivity
import com.mitaza.app.core.AppUtils
import com.mitaza.app.databinding.FragmentCreatorBinding
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.entity.type.ImportStatus
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.PatternAdapter
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaShareDialog
import com.mitaza.app.ui.fragment.import_.UriBitmapHelper
import com.mitaza.app.ui.fragment.main.viewmodel.CreatorViewModel
import com.mitaza.app.ui.fragment.main.viewmodel.CreatorViewModel.CreatorEvent
import com.mitaza.app.utils.FloatActionViewManager
import com.mitaza.app.utils.observeInLifecycle
import com.mitaza.app.widget.FloatActionView
import com.mitaza.app.widget.recyclerview.VerticalSpaceItemDecoration
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.OnItemMenuStateListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import app.haptic.DefaultMediaDelegate
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.LogWrapper
import com.yanzhenjie.recyclerview.SwipeMenuItem as SwipeMenuEntry
import java.util.Locale

/**
 * The fragment owns the list UI only; selection flags, the data list, sharing and file work all
 * live in CreatorViewModel.
 */
class CreatorFragment : BaseBottomNavFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! below therefore assumes it
     * runs while the view exists; only the posted app-bar expansion in stopEffectPlayer uses ?.
     */
    var binding: FragmentCreatorBinding? = null
    /**
     * MitaZaViewModelFactory builds the view model with the app's repositories.
     */
    val viewModel by viewModels<CreatorViewModel> { MitaZaViewModelFactory.instance }
    /**
     * Built in onViewCreated and released and nulled in onDestroyView. stopEffectPlayer
     * dereferences it with !!, so it is meant to be called only between those two points.
     */
    var effectPlayer: DefaultMediaDelegate? = null

    /**
     * Created once per fragment instance and built over viewModel.dataList, so it outlives view
     * recreation. Row clicks go to performClickOnProjectList, and the notify calls throughout this
     * class redraw it after the view model changes that list.
     */
    val adapter: PatternAdapter by lazy {
        val adapter = PatternAdapter(viewModel.dataList) { _, position ->
            performClickOnProjectList(position)
        }
        // The fully qualified name reaches the package-level CreatorPlayItemListener, not the
        // inner class of the same name declared below.
        adapter.onSelectChanged = com.mitaza.app.ui.fragment.main.CreatorPlayItemListener(this)
        adapter
    }
    /**
     * Converts 9.3dp to pixels and truncates. For example, density 3.0 gives 27.9, which becomes
     * 27. It is lazy because resources need an attached context.
     */
    private val spaceDecoration by lazy {
        VerticalSpaceItemDecoration(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.3F, resources.displayMetrics).toInt()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is not attached here; the fragment framework adds the returned root itself.
        binding = FragmentCreatorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Tagged dialogs are dismissed before the view goes away because their listeners use the
        // binding and adapter. dismissAllowingStateLoss avoids an exception if state was already
        // saved.
        childFragmentManager.findFragmentByTag("DeleteDialog")?.run {
            if (this is MitaZaAlertDialog) dismissAllowingStateLoss()
        }
        childFragmentManager.findFragmentByTag("ShareDialog")?.run {
            if (this is MitaZaShareDialog) dismissAllowingStateLoss()
        }
        childFragmentManager.findFragmentByTag("RenameAlertDialog")?.run {
            if (this is MitaZaAlertDialog) dismissAllowingStateLoss()
        }
        super.onDestroyView()
        // The player is stopped before it is released. Nulling it lets onViewCreated build a fresh
        // one when the view is recreated.
        effectPlayer!!.stop()
        effectPlayer!!.release()
        effectPlayer = null
        // The lazy adapter outlives this view. Detaching it unhooks the RecyclerView so the old
        // view tree is not kept through the adapter.
        binding!!.recyclerView.adapter = null
        binding = null
    }

    /**
     * Leaving the foreground stops playback. adjust=true also re-expands the app bar.
     */
    override fun onPause() {
        super.onPause()
        stopEffectPlayer(true)
    }

    override fun onStop() {
        super.onStop()
        // Repeats the stop in case playback was started between pause and stop.
        stopEffectPlayer(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val applicationContext = requireActivity().applicationContext
        // Uses the application context so the player does not hold on to the activity.
        effectPlayer = DefaultMediaDelegate(applicationContext, viewModel.hapticEngineType)
        // The callback is bound to viewLifecycleOwner and goes away with the view. Back first
        // leaves selection mode; outside it, back finishes the whole activity instead of popping
        // the back stack.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (adapter.editMode) {
                        exitSelectionMode()
                    } else {
                        requireActivity().finish()
                    }
                }
            })
        // Several listener classes switch on the clicked view's id, so each view must get the
        // listener whose when branch names its id. The ?. calls are for binding fields that are
        // nullable, which view binding generates for views missing from some layout variants.
        binding!!.scanBar.setOnClickListener(CreatorClickListener())
        binding!!.backBar?.setOnClickListener(CreatorMoreClickListener())
        binding!!.cancelBar?.setOnClickListener(PermissionClickListener())
        binding!!.scanTv.setOnClickListener(BottomNavClickListener())
        binding!!.okBar.setOnClickListener(PermissionClickListener())
        binding!!.addIv.setOnClickListener(CreatorClickListener())
        binding!!.layoutFrameCreate.setOnClickListener(CreatorClickListener())
        binding!!.selectBar?.setOnClickListener(ModeSwitchClickListener())
        binding!!.recyclerView.also {
            // The empty view is shown instead of the list when it has no items. Row taps are
            // handled by MediaSectionListener.
            it.setEmptyView(binding!!.creatorEmptyView)
            it.addItemDecoration(spaceDecoration)
            it.setOnItemClickListener(MediaSectionListener())
        }
        binding!!.toolBar?.setOnClickListener(CreatorMoreClickListener())

        // No not-logged-in callback is given here; for a logged-in user the list is simply
        // redrawn.
        viewModel.checkUserState {
            adapter.notifyDataSetChanged()
        }
        // Long-press selection and the rows' swipe menus are attached for a signed-in user.
        viewLifecycleOwner.lifecycleScope.launch {
            checkUserStateForViewCreated(viewModel, null, this@CreatorFragment)
        }

// 设置滑动菜单状态监听器。
        binding!!.recyclerView.setOnItemMenuStateListener(FragmentNavigationHandler())

// 设置菜单项点击监听器。
        binding!!.recyclerView.setOnItemMenuClickListener(com.mitaza.app.ui.fragment.main.SwipeMenuItemClickListener(this))
        binding!!.recyclerView.setAutoMarginEnabled(true)
        // The adapter is attached only after the decoration, empty view and listeners are in
        // place.
        binding!!.recyclerView.adapter = adapter
        val dataFlow = viewModel.dataFlow
        // Events are collected for the view's lifecycle. The catch stage sits downstream of
        // onEach, so an exception from the flow or from a handler is logged and ends this
        // collection until the view is recreated.
        dataFlow.onEach { event ->
            when (event) {
                is CreatorEvent.ShowToast -> AppUtils.showToast(requireContext(), event.iconRes, event.message)
                is CreatorEvent.DataLoaded, CreatorEvent.EffectFilesLoaded -> {
                    // Both load events redraw the whole list.
                    adapter.notifyDataSetChanged()
                }
                is CreatorEvent.ItemInserted -> {
                    adapter.notifyDataSetChanged()
                    // Scrolls to position 0, where the newly inserted item is expected to appear.
                    binding!!.recyclerView.smoothScrollToPosition(0)
                }
                is CreatorEvent.ItemChanged -> adapter.notifyItemChanged(event.index)
                is CreatorEvent.ShowMessage -> {
                    binding!!.root.run {
                        Snackbar.make(this, event.msg, Snackbar.LENGTH_LONG).show()
                    }
                }
                is CreatorEvent.DataChanged -> {
                    // If the change left the list empty, the app bar is expanded so the header is
                    // visible again. Selection mode ends in either case.
                    if (adapter.itemCount == 0) {
                        binding!!.appBar.setExpanded(true)
                    }
                    exitSelectionMode()
                }
                is CreatorEvent.ExitEditMode -> {
                    exitSelectionMode()
                }
                is CreatorEvent.ShareRequested -> {
                    val list = event.info
                    // An existing dialog found by tag is reused; a new one is built only when none
                    // exists. A reused dialog keeps the list and listeners captured when it was
                    // first built.
                    val dialog = childFragmentManager.findFragmentByTag("ShareDialog") as MitaZaShareDialog? ?: let {
                        MitaZaShareDialog().also {
                            // The audio option is offered if any item has a non-empty audioPath.
                            // return@forEach only skips to the next item, so every item is still
                            // checked; the result is the same.
                            var case = false
                            list.forEach {
                                if (!it.audioPath.isNullOrEmpty()) {
                                    case = true
                                    return@forEach
                                }
                            }
                            it.showAudioOption = case
                            // The dialog reports the audio box and the chosen option (share to an
                            // app, or export to the SD card).
                            it.shareListener = object : MitaZaShareDialog.ShareListener {
                                override fun onShare(share: Boolean, isShareAudio: Boolean) {
                                    // The zip result comes back through zipFlow, handled further
                                    // down.
                                    viewModel.zipShare(list, share, isShareAudio)
                                }
                            }
                            it.cancelListener = object : MitaZaShareDialog.CancelListener {
                                override fun cancel() {
                                    exitSelectionMode()
                                }
                            }
                        }
                    }
                    // Shown under the same tag that the lookup above and onDestroyView use.
                    dialog.show(childFragmentManager, "ShareDialog")
                }
                else -> {}
            }
        }.catch { e -> LogWrapper.error(TAG, "onViewCreated: ${e.message}", e) }
            .observeInLifecycle(viewLifecycleOwner)

        val importFlow = viewModel.importStatusFlow
        importFlow.onEach {
            LogWrapper.debug(TAG, "importStatusFlow: $it")
            // Every status dismisses the loading dialog that chooseFileLauncher showed before
            // starting the import.
            dismissLoadingDialog()
            when (it) {
                ImportStatus.ImportSuccess -> {
                    requireContext().run {
                        val message = getString(R.string.added_to_my_creation)
                        AppUtils.showToast(this, R.drawable.ic_checked, message)
                    }
                    adapter.notifyDataSetChanged()
                }
                is ImportStatus.OnlyPreview -> {
                    // This status carries an effect that can only be previewed. The positive
                    // button passes it as "import_effect" to the preview destination.
                    val res = it.res
                    // A safe cast here: a fragment with this tag that is not a MitaZaAlertDialog
                    // leads to a new dialog being built.
                    val dialog = childFragmentManager.findFragmentByTag("showSkipPreviewDialog") as? MitaZaAlertDialog ?: let {
                        MitaZaAlertDialog.Builder().create(
                            title = getString(R.string.skip_unsupported_effect),
                            negativeText = getString(R.string.cancel),
                            positiveText = getString(R.string.go_to_private_effect_center),
                            negativeListener = DismissDialogListener(),
                            dismissListener = object : MitaZaAlertDialog.DialogDismissListener() {
                                override fun onDismiss(dialog: MitaZaAlertDialog) {
                                }
                            },
                            positiveListener = object : MitaZaAlertDialog.AlertDialogListener {
                                override fun onClick(dialog: MitaZaAlertDialog) {
                                    val bundle = Bundle()
                                    bundle.putParcelable("import_effect", res)
                                    navigateTo(R.id.dest_preview_effect, bundle)
                                    dialog.dismiss()
                                }
                            })
                    }
                    dialog.show(childFragmentManager, "showSkipPreviewDialog")
                }
                else -> {
                    // Any status other than success or preview-only is shown as an import error.
                    showImportErrorFileDialog()
                }
            }
        }.observeInLifecycle(viewLifecycleOwner)

        val insertFlow = viewModel.insertFlow
        insertFlow.onEach {
            // A non-null value is the inserted effect, which opens in the editor under
            // "import_effect". null means the insert failed.
            if (it != null) {
                val bundle = Bundle()
                bundle.putParcelable("import_effect", it)
                navigateTo(R.id.fragment_effect_edit, bundle)
            } else {
                AppUtils.showToast(requireActivity(), R.drawable.ic_exception_warn, getString(R.string.added_effect_failed))
            }
        }.observeInLifecycle(viewLifecycleOwner)

        val zipFlow = viewModel.zipFlow
        zipFlow.onEach {
            // Only true reacts; false and null are ignored. isExploreSdCard picks export (request
            // permission, then exportSharedFile) over the share chooser.
            if (it == true) {
                if (viewModel.isExploreSdCard) {
                    // From API 29, only read access is requested; below it, read and write are
                    // both requested. Only permissions still denied are passed. If none are
                    // denied, the launcher gets an empty array and its callback sees an empty
                    // result, so the export goes ahead at once.
                    val needPermission = if (Build.VERSION.SDK_INT >= 29) {
                        AppUtils.getDeniedPermissions(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE
                        ).toTypedArray()
                    } else {
                        AppUtils.getDeniedPermissions(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).toTypedArray()
                    }
                    storagePermissionLauncher.launch(needPermission)
                    // The hint stays visible while the system prompt is up; the launcher's
                    // callback hides it again.
                    showSharePermissionHint(true)
                } else {
                    val file = viewModel.sharedFile
                    if (file != null) {
                        val intent = Intent(Intent.ACTION_SEND)
                        // The content URI comes from the FileProvider authority packageName +
                        // ".provider". The read-grant flag lets the receiving app open it.
                        val uri = FileProvider.getUriForFile(
                            requireContext(), requireActivity().packageName + ".provider", file
                        )
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.type = "application/x-zip-compressed"
                        // Assigning flags replaces any existing ones, so the grant flag must be
                        // added after this line, as the next line does.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(Intent.createChooser(intent, "Sharing..."))
                    } else {
                        binding!!.root.run {
                            Snackbar.make(this, R.string.share_failed, Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }.observeInLifecycle(viewLifecycleOwner)
        viewModel.loadEffectFiles()
        // When the player finishes preparing, the list is redrawn so the rows reflect the player's
        // state.
        effectPlayer!!.setListeners(compliteCallback = null, preparedCallback = {
            adapter.notifyDataSetChanged()
        }, errorCallback = null)
        effectPlayer!!.prepareWithCallbacks(doneCallback = {

        }, errorCallback = {})
    }

    /**
     * Handles scanBar, addIv and layout_frame_create; any other id does nothing.
     */
    inner class CreatorClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.scanBar -> requestScanPermissions()
                R.id.addIv -> chooseFileLauncher.launch(null)
                // The login check runs in the view's lifecycle scope, so it is cancelled if the
                // view is destroyed.
                R.id.layout_frame_create -> viewLifecycleOwner.lifecycleScope.launch {
                    clickFrameCreateUserCheck { showLoginRequired() }
                }
            }
        }
    }

    inner class CreatorMoreClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.toolBar -> {
                    navigateTo(R.id.fragment_navigation_tools)
                }
                R.id.backBar -> {
                    navigateToHistory()
                }
            }
        }
    }

    inner class PermissionClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                // Unlike requestScanPermissions, this asks for both permissions whether or not
                // they are already granted. The result goes to the same callback, which opens the
                // scanner.
                R.id.okBar -> permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE
                    )
                )
                // In selection mode, cancel only leaves that mode. Otherwise it hides the
                // permission hint and stops playback.
                R.id.cancelBar -> {
                    if (adapter.editMode) {
                        exitSelectionMode()
                    } else {
                        showScanPermissionHint(false)
                        stopEffectPlayer(true)
                    }
                }
            }
        }
    }

    inner class BottomNavClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.scanTv -> {
                    requestScanPermissions()
                }
            }
        }
    }

    /**
     * Entering edit mode selects every item at once. A second click leaves the mode and clears the
     * selection.
     */
    inner class ModeSwitchClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (adapter.editMode) {
                exitSelectionMode()
            } else {
                adapter.editMode = true
                viewModel.selectAll()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /*
     * Control buttons in the float action view
     * */
    inner class CreatorFloatActionListener : FloatActionView.OnActionSelectedListener {
        override fun onDelete() {
            // With nothing selected, delete does nothing. The dialog tag matches the one
            // onDestroyView dismisses.
            if (viewModel.getSelection().size > 0) {
                createDeleteDialog().show(childFragmentManager, "DeleteDialog")
            }
        }

        override fun onSend() {
            viewModel.createShareFiles()
        }

        override fun onCopy() {
            viewModel.copySelection()
        }

        // Select all when some are unselected; with everything selected it clears the selection
        // and leaves selection mode.
        override fun onSelectAll() {
            viewModel.invertSelection()
            if (!viewModel.isAllSelected()) {
                exitSelectionMode()
            } else {
                FloatActionViewManager.instance.setSelectionInverted(true)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reuses a dialog already shown under this tag. The positive button opens new-effect creation
     * instead of retrying the import.
     */
    private fun showImportErrorFileDialog() {
        (childFragmentManager.findFragmentByTag("showImportErrorFileDialog") as? MitaZaAlertDialog
            ?: let {
                MitaZaAlertDialog.Builder().create(
                    title = getString(R.string.import_error),
                    negativeText = getString(R.string.cancel),
                    positiveText = getString(R.string.go_to_rtcreator),
                    negativeListener = DismissDialogListener(),
                    dismissListener = CreatorPlaceholderDialogListener(),
                    positiveListener = object : MitaZaAlertDialog.AlertDialogListener {
                        override fun onClick(dialog: MitaZaAlertDialog) {
                            navigateTo(R.id.fragment_new_effect)
                            dialog.dismiss()
                        }
                    }
                )
            }).run {
            show(this@CreatorFragment.childFragmentManager, "showImportErrorFileDialog")
        }
    }

    /**
     * Picks a file to import; .he and .zip files are accepted
     */
    private val chooseFileLauncher =
        registerForActivityResult(object : ActivityResultContract<Unit, String?>() {
            override fun createIntent(context: Context, input: Unit?): Intent {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "application/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                return intent
            }

            override fun parseResult(resultCode: Int, intent: Intent?): String? {
                var uri: Uri? = null
                // A non-OK result leaves uri null, and resolvePath is still called with it.
                if (resultCode == Activity.RESULT_OK) uri = intent?.data
                LogWrapper.debug(
                    TAG, "chooseFileLauncher 原uri->$uri"
                )
                return UriBitmapHelper.resolvePath(activity, uri)
            }

        }) {
            LogWrapper.debug(TAG, "chooseFileLauncher 返回uri->$it")
            //解析文件格式
            if (!it.isNullOrEmpty()) {
                val suffix = getFileSuffix(it)
                // Locale.ROOT keeps the lowercasing independent of the device language. For
                // example, "Demo.HE" gives "he" and matches HE.
                when (suffix.lowercase(Locale.ROOT)) {
                    HE -> {
                        // The loading dialog shown here is dismissed by the importStatusFlow
                        // handler in onViewCreated.
                        showDefaultLoading(this)
                        viewModel.importHeFile(it)
                    }
                    ZIP -> {
                        showDefaultLoading(this)
                        viewModel.importZipFile(it)
                    }
                    else -> {
                        showImportErrorFileDialog()
                    }
                }
            }
        }

    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // One denied permission is enough to skip the export. An empty result, when nothing
            // had to be requested, counts as all granted.
            var hasAllPermissions = true
            it.forEach { (_, isGranted) ->
                if (!isGranted) {
                    hasAllPermissions = false
                    return@forEach
                }
            }
            // The hint is hidden whatever the outcome, matching showSharePermissionHint(true) at
            // launch.
            showSharePermissionHint(false)
            if (!hasAllPermissions) {
                val tips = resources.getString(
                    R.string.no_permission, "External Storage"
                )
                makeSettingsSnackBar(tips)
            } else {
                exportSharedFile()
            }
        }

    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Collects the names of denied permissions, each followed by '.', then drops the final
            // '.'. For example, both denied gives "<camera>.<vibrate>." and then
            // "<camera>.<vibrate>" in the message. An empty result opens the scanner directly.
            val sb = StringBuilder()
            it.forEach { (permission, isGranted) ->
                if (!isGranted) {
                    when (permission) {
                        Manifest.permission.CAMERA -> sb.append(getString(R.string.camera))
                        Manifest.permission.VIBRATE -> sb.append(getString(R.string.vibrate))
                    }
                    sb.append('.')
                }
            }
            showScanPermissionHint(false)
            if (sb.isNotEmpty()) {
                val tips = getString(R.string.no_permission, sb.subSequence(0, sb.length - 1))
                makeSettingsSnackBar(tips)
            } else {
                scanLauncher.launch(null)
            }
        }


    private val scanLauncher =
        registerForActivityResult(object : ActivityResultContract<Unit, String>() {
            override fun createIntent(context: Context, input: Unit?) =
                Intent(requireActivity(), CaptureActivity::class.java)

            // "-2" means the scan was cancelled and is ignored; "-1" means no content or no
            // "[MitaZaCreatorPro]" marker and shows an error. Otherwise the text after the last
            // ']' is returned, e.g. "[MitaZaCreatorPro]abc" gives "abc".
            override fun parseResult(resultCode: Int, intent: Intent?): String {
                return if (resultCode == Activity.RESULT_OK) {
                    val content = intent?.getStringExtra("codedContent")
                    return content?.run {
                        if (contains("[MitaZaCreatorPro]")) {
                            substring(lastIndexOf(']') + 1)
                        } else "-1"
                    } ?: "-1"
                } else "-2"
            }
        }) {
            // "-1" shows the QR error and "-2" is ignored. Any other text starting with "http" is
            // opened as a preview URL, and anything else is used as a community id. For example,
            // "abc" goes to the community scan screen.
            if (it == "-1") {
                binding!!.root.run {
                    Snackbar.make(this, R.string.error_qrcode, Snackbar.LENGTH_LONG).show()
                }
            } else if (it != "-2") {
                if (it.startsWith("http")) {
                    val bundle = Bundle()
                    bundle.putString("PreviewFragment_Url", it)
                    navigateTo(R.id.fragment_preview, bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putString("CommunityScanResultFragment_id", it)
                    navigateTo(R.id.fragment_community_scan, bundle)
                }
            }
        }

    /**
     * Called after storage permission is granted. It shares viewModel.sharedFile in the same way
     * as the share branch of zipFlow, or reports the failure if no file was produced.
     */
    private fun exportSharedFile() {
        val file = viewModel.sharedFile
        if (file != null) {
            val intent = Intent(Intent.ACTION_SEND)
            val uri = FileProvider.getUriForFile(
                requireContext(), requireActivity().packageName + ".provider", file
            )
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = "application/x-zip-compressed"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, "Sharing..."))
        } else {
            binding!!.root.run {
                Snackbar.make(this, R.string.share_failed, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The action opens this app's system settings page via a "package:" URI, where the user can
     * grant the denied permission.
     */
    private fun makeSettingsSnackBar(tips: String) {
        binding!!.root.run {
            Snackbar.make(this, tips, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings) {
                    startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireContext().packageName, null)
                        )
                    )
                }.show()
        }
    }

    /**
     * Selection mode is left even when the user is not logged in; the profile opens only for a
     * logged-in user.
     */
    private fun navigateToHistory() {
        if (adapter.editMode) {
            exitSelectionMode()
        }
        viewModel.checkUserState(onNotLogin = { showLoginRequired() }) {
            navigateTo(R.id.fragment_profile)
        }
    }

    /**
     * Only permissions still denied are requested. When both are already granted, the empty
     * request returns at once and the callback opens the scanner. The hint is shown until that
     * callback hides it.
     */
    private fun requestScanPermissions() {
        if (adapter.editMode) {
            exitSelectionMode()
        }
        binding!!.recyclerView.e()
        val permissions = AppUtils.getDeniedPermissions(
            this, Manifest.permission.CAMERA, Manifest.permission.VIBRATE
        ).toTypedArray()
        permissionLauncher.launch(permissions)
        showScanPermissionHint(true)
    }

    private fun showSharedSuccessDialog(path: String) {
        // The message inserts the path the zip was written to.
        val dialog = MitaZaAlertDialog.Builder().create(
            title = getString(R.string.share_success),
            message = getString(R.string.shared_zip_to, path),
            positiveText = getString(R.string.ok),
        )
        dialog.show(childFragmentManager, "SharedSuccessDialog")
    }

    private fun showScanPermissionHint(visible: Boolean) {
        // Both hint methods share boundView and the title views. The texts are replaced even when
        // hiding, so whichever method ran last decides them.
        binding!!.boundView?.visibility = if (visible) View.VISIBLE else View.GONE
        binding!!.toolbarTitle?.text = getString(R.string.qr_scanner)
        binding!!.subtitleTv?.text = getString(R.string.please_scan_preset)
    }

    private fun showSharePermissionHint(visible: Boolean) {
        binding!!.boundView?.visibility = if (visible) View.VISIBLE else View.GONE
        binding!!.toolbarTitle?.text = getString(R.string.export_project)
        binding!!.subtitleTv?.text = getString(R.string.please_permit_exporting)
    }

    /**
     * Stops playback without touching the app bar, then forwards the item and its position to the
     * package-level CreatorPlayItemListener. If no item exists at that position, nothing is
     * forwarded.
     */
    inner class CreatorPlayItemListener : (Int) -> Unit {
        override fun invoke(position: Int) {
            //点击播放效果切换路径的时候，效果的播放停止
            stopEffectPlayer(false)
            viewModel.getItemAt(position)?.let {
                com.mitaza.app.ui.fragment.main.CreatorPlayItemListener(this@CreatorFragment)(it, position)
            }
        }
    }

    private fun performClickOnProjectList(position: Int) {
        // A null item cannot be edited and only shows a short message. Otherwise the editor opens
        // only for a logged-in user.
        val item = viewModel.getItemAt(position)
        if (item == null) {
            binding!!.root.run {
                Snackbar.make(this, getString(R.string.pattern_can_not_edit_tips), Snackbar.LENGTH_SHORT).show()
            }
            return
        }
        viewModel.checkUserState(onNotLogin = { showLoginRequired() }) {
            // Stored so that the fragment-result listener in nativeToPattern can redraw this row
            // when the editor returns.
            viewModel.selectedIndex = position
            nativeToPattern(HeProjectInfo(item.name, position, false))
        }
    }

    fun nativeToPattern(info: HeProjectInfo) {
        // Navigate to the appropriate destination based on the device type
        val destinationId = if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            R.id.creator_pattern_edit
        } else {
            R.id.creator_quick_edit
        }
        // The project info travels under "PatternActivity_Project".
        navigateTo(destinationId, bundleOf("PatternActivity_Project" to info))
        // When the editor sets a result under "requestKey", the row at selectedIndex is redrawn.
        // Registering again for the same key replaces the previous listener.
        setFragmentResultListener("requestKey") { _, _ ->
            adapter.notifyItemChanged(viewModel.selectedIndex)
        }
    }

    fun showLoginRequired() {
        showLoginTips(binding!!.root)
    }

    /**
     * A single floating-view listener per fragment, exposed for whoever attaches the floating
     * action view.
     */
    val itemListener = CreatorFloatActionListener()

    /**
     * Returns the text after the last '.'. For example, "/a/b.zip" gives "zip". With no dot,
     * lastIndexOf returns -1 and the whole path comes back. A null path gives "".
     */
    private fun getFileSuffix(path: String?): String { return path?.run { return substring(lastIndexOf('.') + 1, length) } ?: "" }

    /** Reloads the project list from the repository. */
    fun refreshProjects() {
        viewModel.loadEffectFiles()
    }

    /**
     * Stops audio and clears the view model's playing state. When adjust is true, the app-bar
     * expansion is posted to run after the current frame, and binding?. covers the case where the
     * view was destroyed before it runs.
     */
    fun stopEffectPlayer(adjust: Boolean) {
        effectPlayer!!.stop()
        viewModel.setStopPlayer()
        if (adjust) {
            binding!!.root.post {
                binding?.appBar?.setExpanded(true)
            }
        }
    }

    /**
     * Clears every selection flag and edit mode first, then redraws so checkboxes disappear. It
     * re-enables the swipe menus, then takes the floating action view out of the activity's
     * content FrameLayout and drops the manager's reference. Calling it with no floating view
     * present only does the list part.
     */
    fun exitSelectionMode() {
        viewModel.unselectAll()
        adapter.editMode = false
        adapter.notifyDataSetChanged()
        binding!!.recyclerView.setSwipeItemMenuEnabled(true)
        val manager = FloatActionViewManager.instance
        val activity: Activity = requireActivity()
        val actionView = manager.actionView
        if (actionView != null) {
            actionView.removeListener()
            val content = activity.window.decorView.rootView.findViewById<View>(android.R.id.content)
            (content as FrameLayout).removeView(actionView)
        }
        manager.actionView = null
    }

    fun showRenameDialog(name: String) {
        // The field is pre-filled and fully selected, so typing replaces the old name.
        // RenameProjectListener compares the result against this original name.
        val view = layoutInflater.inflate(R.layout.dialog_name_edit, null)
        val editText = view.findViewById<EditText>(R.id.rename_input)
        editText.setText(name)
        editText.setSelection(0, name.length)
        MitaZaAlertDialog.Builder().create(
                title = getString(R.string.rename),
                negativeText = getString(R.string.cancel),
                positiveText = getString(R.string.done),
                negativeListener = DismissDialogListener(),
                dismissListener = object : MitaZaAlertDialog.DialogDismissListener() {
                    override fun onDismiss(dialog: MitaZaAlertDialog) {
                    }
                },
                positiveListener = RenameProjectListener(editText, this@CreatorFragment, name)).apply {
            addContent(view)
            show(this@CreatorFragment.childFragmentManager, "RenameAlertDialog")
        }
        showKeyboardDelayed(editText)
    }

    /**
     * Closes the open swipe menu, then opens the project as a row tap would.
     */
    inner class SwipeMenuItemClickListener : OnItemMenuClickListener {
        override fun onItemClick(menuBridge: SwipeMenuBridge, position: Int) {
            menuBridge.closeMenu()
            performClickOnProjectList(position)
        }
    }

    inner class MediaSectionListener : OnItemClickListener {
        override fun onItemClick(view: View, adapterPosition: Int) {
            // 点击任何地方时，先停止播放效果
            stopEffectPlayer(true)

            // In edit mode, a tap toggles the flag directly on the view model's item and redraws
            // only that row.
            if (adapter.editMode) {
                // 在编辑模式下，点击任意区域切换选择状态
                viewModel.getItemAt(adapterPosition)?.let { it.isSelected = !it.isSelected }
                adapter.notifyItemChanged(adapterPosition)
                return
            }

            performClickOnProjectList(adapterPosition)
        }
    }

    inner class FragmentNavigationHandler : OnItemMenuStateListener {
        /**
         * Opening a swipe menu stops playback but leaves the app bar alone; other menu states are
         * ignored.
         */
        override fun onMenuState(viewHolder: RecyclerView.ViewHolder, menuState: Int) {
            if (menuState == OnItemMenuStateListener.OPEN) {
                stopEffectPlayer(false)
            }
        }
    }

    /**
     * Builds one swipe-menu button from a string id and a drawable id used as its background, with
     * white 12-sized title text. It fills the width, and its height is 65dp in pixels: for
     * example, density 2.75 gives 178.75, which is truncated to 178.
     */
    fun createSwipeMenuItem(title: Int, icon: Int): SwipeMenuEntry {
        val context = requireContext()
        val deleteItem = SwipeMenuEntry(context)
            .apply {
                this.title = context.getString(title)
                background = ContextCompat.getDrawable(context, icon)

                titleColor = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white))

                titleSize = 12

                width = ViewGroup.LayoutParams.MATCH_PARENT

                // 高度 65dp 转换为像素
                val heightInDp = 65f
                val heightInPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    heightInDp,
                    resources.displayMetrics
                ).toInt()
                height = heightInPx
            }
        return deleteItem
    }

    /**
     * Returns a new dialog on each call; the caller shows it under "DeleteDialog".
     */
    fun createDeleteDialog(): MitaZaAlertDialog {
        return MitaZaAlertDialog.Builder().create(
            title = getString(R.string.delete_effect),
            negativeText = getString(R.string.cancel),
            positiveText = getString(R.string.yes),
            negativeListener = DismissDialogListener(),
            titleBackgroundRes = R.drawable.rounded_blur_background,
            dismissListener = object : MitaZaAlertDialog.DialogDismissListener() {
                override fun onDismiss(dialog: MitaZaAlertDialog) {
                    LogWrapper.debug(TAG, "dismissListener")
                    // A swipe marks its row only for this dialog; edit mode keeps the user's selection.
                    if (!adapter.editMode) viewModel.unselectAll()
                }
            },
            positiveListener = object : MitaZaAlertDialog.AlertDialogListener {
                // The selection is taken before the dialog is dismissed, which clears a swipe's mark.
                override fun onClick(dialog: MitaZaAlertDialog) {
                    viewModel.deleteSelection()
                    dialog.dismiss()
                }
            }
        )
    }

    /**
     * The entered text is trimmed, and a rename happens only when it is non-empty and differs from
     * the old name. For example, "  Foo " against "Foo" changes nothing. The dialog closes either
     * way.
     */
    private class RenameProjectListener(private val rename_input: EditText, private val fragment: CreatorFragment, private val name: String) : MitaZaAlertDialog.AlertDialogListener {
        override fun onClick(dialog: MitaZaAlertDialog) {
            val newName = rename_input.text.toString().trim()
            if (newName.isNotEmpty() && newName != name) {
                fragment.viewModel.renameProject(name, newName)
            }
            dialog.dismiss()
        }
    }

    /**
     * Passed where the dialog builder needs a dismiss listener but nothing should happen on
     * dismiss.
     */
    class CreatorPlaceholderDialogListener : MitaZaAlertDialog.DialogDismissListener() {
        override fun onDismiss(dialog: MitaZaAlertDialog) {
        }
    }

    companion object {
        /** The importable suffixes, as getFileSuffix gives them (no dot). */
        const val HE = "he"
        const val ZIP = "zip"
    }
}
