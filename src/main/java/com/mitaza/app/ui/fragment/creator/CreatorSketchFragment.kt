/*
 * Lists the user's creations and plays them, opens them, or imports new effect files for them.
 * Import starts in importEffect, which checks the login state, shows loading and launches a
 * document picker. The picker's URI is resolved to a file path and handed to ImportFileCallback,
 * which routes by extension to the view model. The view model then reports back through
 * importStatusFlow and insertFlow, which are collected in onViewCreated. Each import outcome hides
 * the loading indicator before showing a result or dialog.
 */
package com.mitaza.app.ui.fragment.creator

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.viewModels
import coil.decode.i_2
import com.mitaza.app.R
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.entity.type.ImportStatus
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.creator.viewmodel.CreatorSketchViewModel
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.main.CreatorFragment
import com.mitaza.app.utils.FileUriToPath
import com.mitaza.app.utils.HeObjectConverter
import com.mitaza.app.utils.observeInLifecycle
import kotlinx.coroutines.flow.onEach
import logger.AppLogger
import java.io.File
import java.util.Locale

class CreatorSketchFragment : BaseCreatorFragment() {

    /**
     * The view model is scoped to this fragment and built by the shared factory, so it survives
     * configuration changes but not the fragment itself.
     */
    override val baseViewModel: CreatorSketchViewModel by viewModels { MitaZaViewModelFactory.factory }


    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED; registering later throws.
     */
    private val chooseFileLauncher =
        registerForActivityResult(object : ActivityResultContract<Unit, String?>() {
            override fun createIntent(context: Context, input: Unit?): Intent {
                return Intent(Intent.ACTION_GET_CONTENT).apply {
                    // The MIME filter plus CATEGORY_OPENABLE limits the picker to
                    // application-typed documents that can be opened as a stream.
                    setType("application/*")
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
            }

            override fun parseResult(resultCode: Int, intent: Intent?): String? {
                // A cancelled or failed pick yields a null uri, which still goes through the path
                // conversion, so the callback must accept null or empty results.
                val uri =
                    if (resultCode == Activity.RESULT_OK) {
                        intent?.data
                    } else {
                        null
                    }
                AppLogger.write(TAG, "chooseFileLauncher 原uri->$uri")
                return FileUriToPath.getFileAbsolutePath(activity, uri)
            }
        }, ImportFileCallback())

    override fun onItemClick(item: HeObject, position: Int) {
        if (item.isShowRedPoint) {
            baseViewModel.readRedPoint(item.name)
            item.isShowRedPoint = false
        }
        // Clears the playing flag and redraws the row before the parent opens the project, so the
        // list does not keep showing playback state.
        item.isPlaying = false
        binding.recyclerView.adapter?.notifyItemChanged(position)
        (parentFragment as? CreatorFragment)?.openProject(HeProjectInfo(item.name, position, false))
    }

    private fun showImportErrorFileDialog() {
        val fragment =
            childFragmentManager.findFragmentByTag("showImportErrorFileDialog") as? MitaZaAlertDialog
        // The error dialog's action navigates to the tutorial screen, while its close listener
        // only dismisses it.
        val dialog = fragment ?: MitaZaAlertDialog.MitaZaAlertDialogBuilder().build(
            getString(R.string.import_file), null,
            getString(R.string.cancel),
            getString(R.string.error_photo_file_detail),
            cancelEnable = false,
            outsideEnable = false,
            closeListener = CloseDialogListener(),
            actionListener = object : MitaZaAlertDialog.DialogActionListener {
                override fun onDismissed(dialog: MitaZaAlertDialog) {
                    navigate(R.id.tutorialFragment)
                    dialog.dismiss()
                }
            })
        dialog.show(childFragmentManager, "showImportErrorFileDialog")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collected against viewLifecycleOwner rather than the fragment, so a recreated view
        // subscribes again and no stale binding is touched.
        baseViewModel.importStatusFlow.onEach {
            AppLogger.write(TAG, "importStatusFlow: $it")
            // Runs for every status, which balances the showLoading call made when an .he or .zip
            // import started.
            hideLoading()
            when (it) {
                ImportStatus.ImportSuccess -> {
                    i_2.i(
                        requireContext(), R.drawable.ic_toast_success, getString(R.string.added_to_my_creation)
                    )
                    // Refreshes the whole list so the newly imported item appears.
                    binding.recyclerView.originAdapter?.notifyDataSetChanged()
                }

                is ImportStatus.OnlyPreview -> {
                    // The preview payload is passed into the dialog's action listener together
                    // with this fragment.
                    val result = it.res
                    val fragment =
                        childFragmentManager.findFragmentByTag("showSkipPreviewDialog") as? MitaZaAlertDialog
                    val dialog = fragment ?: MitaZaAlertDialog.MitaZaAlertDialogBuilder().build(
                        getString(R.string.text_unable_to_import), null,
                        getString(R.string.cancel),
                        getString(R.string.preview_page),
                        cancelEnable = false,
                        outsideEnable = false,
                        closeListener = SkipPreviewCloseListener(),
                        actionListener = SkipPreviewActionListener(this, result)
                    )
                    dialog.show(childFragmentManager, "showSkipPreviewDialog")
                }

                else -> {
                    showImportErrorFileDialog()
                }
            }
        }.observeInLifecycle(viewLifecycleOwner)

        baseViewModel.insertFlow.onEach {
            // A non-null value is the inserted effect, sent as a Parcelable under "import_effect"
            // to the preview screen; null reports failure with the failed drawable and message.
            if (it != null) {
                val bundle = Bundle().apply {
                    putParcelable("import_effect", it)
                }
                navigate(R.id.previewEffectFragment, bundle)
            } else {
                i_2.i(requireActivity(),
                    R.drawable.ic_toast_failed,
                    getString(R.string.added_effect_failed))
            }
        }.observeInLifecycle(viewLifecycleOwner)
    }

    override fun onItemPlay(heObj: HeObject) {
        if (heObj.isShowRedPoint) {
            baseViewModel.readRedPoint(heObj.name)
            heObj.isShowRedPoint = false
        }
        // No audio file is passed when audioPath is null or empty, so only the converted pattern
        // is played.
        val file = if (!heObj.audioPath.isNullOrEmpty()) File(heObj.audioPath!!) else null
        playEffect(
            file,
            if (heObj.isPatternOverlap) HeObjectConverter.convert(heObj.clippingOverlapPattern())
            else HeObjectConverter.convert(heObj)
        )
        AppLogger.write(TAG, "player audioPath ->${heObj.audioPath}")
    }

    override fun importEffect() {
        // Not logged in: go to login; otherwise let the user pick a file to import
        creatorViewModel?.checkUserState(login = { navigateToLogin(binding.root) }) {
            // Loading is shown before the picker opens; ImportFileCallback hides it again when the
            // pick yields nothing or an unsupported type.
            showLoading()
            binding.recyclerView.resetAdapterState()
            // The contract's input is Unit?, so null is an accepted launch argument.
            chooseFileLauncher.launch(null)
        }
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the fragment and only
     * dismisses the dialog.
     */
    class CloseDialogListener : MitaZaAlertDialog.DialogActionListener {
        override fun onDismissed(dialog: MitaZaAlertDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Inner so it can reach the view model and the loading and dialog helpers of the enclosing
     * fragment.
     */
    private inner class ImportFileCallback : ActivityResultCallback<String?> {
        override fun onActivityResult(obj: String?) {
            AppLogger.write(TAG, "chooseFileLauncher 返回uri->$obj")
            // A cancelled pick or an unresolved path arrives as null or empty and only hides loading.
            if (!obj.isNullOrEmpty()) {
                // Choose the import path by file extension
                when (getFileSuffix(obj).lowercase(Locale.ROOT)) {
                    HE -> {
                        // Loading stays visible until importStatusFlow emits a result for this
                        // import.
                        showLoading()
                        baseViewModel.importHeFile(obj)
                    }

                    ZIP -> {
                        showLoading()
                        baseViewModel.importZipFile(obj)
                    }

                    else -> {
                        // Unsupported extensions skip the view model entirely and go straight to
                        // the error dialog.
                        hideLoading()
                        showImportErrorFileDialog()
                    }
                }
            } else {
                hideLoading()
            }
        }
    }


}
