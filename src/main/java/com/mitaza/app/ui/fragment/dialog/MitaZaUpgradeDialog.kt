/*
 * Shows an upgrade prompt for the VersionData passed in the arguments and, once
 * observeDownloadProgress is called, reports download progress. A ContentObserver on the downloads
 * provider queries DownloadManager for the view model's downloadId on each change. It sends the
 * percentage as Message.what to a main-looper Handler built with MessageHandlerCallback.
 * forceUpdate must be set before the view is created; it swaps the title and confirm texts and
 * hides cancel. onDestroyView drops pending messages and unregisters the observer, so no progress
 * arrives after the view is gone.
 */
package com.mitaza.app.ui.fragment.dialog

import android.app.DownloadManager
import android.content.DialogInterface
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.HandlerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.mitaza.app.R
import androidx.viewbinding.ViewBindings
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.mitaza.app.ViewClickDispatcher
import com.mitaza.app.databinding.FragmentUpgradeBinding
import com.mitaza.app.entity.VersionData
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.main.viewmodel.PersonalViewModel
import app.ui.listener.ClickDispatcher3
import app.log.LogWrapper

class MitaZaUpgradeDialog : DialogFragment() {

    var binding: FragmentUpgradeBinding? = null

    /**
     * Created with the fragment rather than its view, and shared with DownloadObserver; each
     * message it receives carries a 0–100 percentage in what.
     */
    val handler: Handler? = HandlerCompat.createAsync(Looper.getMainLooper(), MessageHandlerCallback(this, 0))

    /**
     * Scoped to the hosting activity, so the fragment reads downloadId from the activity-level
     * view model instance.
     */
    val viewModel: PersonalViewModel by activityViewModels { MitaZaViewModelFactory.instance }

    var versionData: VersionData? = null

    var downloadObserver: DownloadObserver? = null

    /**
     * Read only in onViewCreated, so it must be set before the view is created.
     */
    var forceUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        bundle?.apply {
            // Stays null when there are no arguments or the key is absent; the description text is
            // then left as the layout defines it.
            versionData = getParcelable(KEY_VERSION_INFO)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(2131558488, container, false)
        // Bind the required views by hand; the first missing one is reported by its resource name
        var missingId = R.id.description
        val tvDescription = ViewBindings.findChildViewById<TextView>(root, R.id.description)
        if (tvDescription != null) {
            missingId = R.id.frame_container
            if (ViewBindings.findChildViewById<FrameLayout>(root, R.id.frame_container) != null) {
                missingId = R.id.negative
                val btnCancel = ViewBindings.findChildViewById<Button>(root, R.id.negative)
                if (btnCancel != null) {
                    missingId = R.id.positive
                    val btnConfirm = ViewBindings.findChildViewById<Button>(root, R.id.positive)
                    if (btnConfirm != null) {
                        missingId = R.id.progress
                        if (ViewBindings.findChildViewById<CircularProgressIndicator>(root, R.id.progress) != null) {
                            missingId = R.id.text_progress
                            val tvProgress = ViewBindings.findChildViewById<TextView>(root, R.id.text_progress)
                            if (tvProgress != null) {
                                missingId = R.id.title
                                val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
                                if (title != null) {
                                    binding = FragmentUpgradeBinding(
                                        root as ConstraintLayout, tvDescription, btnCancel, btnConfirm, tvProgress, title
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId is advanced before each lookup, so the message names the first view not found.
        // frame_container and progress are required but not kept in the binding.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared first so progress messages already queued by the observer are not delivered
        // after the binding is released.
        handler?.removeCallbacksAndMessages(null)
        downloadObserver?.apply {
            requireActivity().contentResolver.unregisterContentObserver(this)
        }
        binding = null
        LogWrapper.instance.debug(TAG, "onDestroyView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogWrapper.instance.debug(TAG, "onViewCreated")
        dialog?.apply {
            // Touches outside the dialog are ignored, but a back press still cancels it and
            // reaches onCancel.
            setCanceledOnTouchOutside(false)
        }
        binding!!.btnCancel.setOnClickListener(ClickDispatcher3(this, 4))
        binding!!.btnConfirm.setOnClickListener(ViewClickDispatcher(this, 7))
        versionData?.apply {
            binding!!.tvDescription.text = description
        }
        if (forceUpdate) {
            binding!!.title.text = getString(2131951837)
            binding!!.btnConfirm.text = getString(2131952173)
            binding!!.btnCancel.visibility = View.GONE
        }
    }

    /**
     * Needs an attached activity, because requireActivity throws otherwise. The observer watches
     * the whole downloads provider with descendants, so a change to any download triggers a query.
     * It is unregistered only in onDestroyView.
     */
    fun observeDownloadProgress(downloadManager: DownloadManager) {
        // downloadId is read once here, so a later change in the view model is not seen by this
        // observer.
        downloadObserver = DownloadObserver(handler, viewModel.downloadId, downloadManager)
        requireActivity().contentResolver.registerContentObserver(
            Uri.parse("content://downloads/"),
            true,
            downloadObserver!!
        )
    }

    /**
     * Because the handler is passed to ContentObserver, onChange runs on that handler's looper,
     * which is the main thread here.
     */
    class DownloadObserver(
        val handler: Handler?,
        val downloadId: Long,
        val downloadManager: DownloadManager
    ) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            // Filtering by a single id yields at most one row, so each change sends at most one
            // message.
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            while (cursor.moveToNext()) {
                // With a null handler no message is sent, and the rows are only iterated.
                handler?.apply {
                    val bytesDownloaded = cursor.getInt(
                        cursor.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR
                        )
                    )
                    val bytesTotal =
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    // The total is -1 or 0 until the size is known; no percentage can be given yet.
                    if (bytesTotal <= 0) return@apply
                    // Multiplying by 100L makes the product a Long, so large byte counts do not
                    // overflow Int. For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                    // 12,000,000 = 25.
                    val progress = bytesDownloaded * 100L / bytesTotal
                    val message = Message.obtain()
                    message.what = progress.toInt()
                    sendMessage(message)
                }
            }
            // Closed only after every row has been read.
            cursor.close()
            LogWrapper.instance.debug(TAG, "onChange")
        }

    }

    override fun onCancel(dialog: DialogInterface) {
        // Dismisses before the base handling runs, so a back press closes the dialog too.
        dialog.dismiss()
        LogWrapper.instance.debug(TAG, "onCancel")
        super.onCancel(dialog)
    }

    companion object {
        private const val TAG = "MitaZaUpgradeDialog"

        const val KEY_VERSION_INFO = "MitaZaUpgradeDialog_VERSION_INFO"
    }

}
