/*
 * Dispatches clicks for another set of screens, dialogs, popup windows and list items, pairing an
 * untyped target with an integer action code in the same way. Each branch casts target to the type
 * its code expects, so a mismatched pair throws ClassCastException on click. Codes 0 to 18 are
 * matched explicitly, and any other code reaches the EditAudioPopupWindow branch. Most branches
 * forward to a single call. Code 1 builds a time-entry dialog for one curve point, and code 7
 * drives the app update through DownloadManager, either reusing a known download id or enqueueing
 * a new request.
 */
package com.mitaza.app

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.entity.type.GuessBallType
import com.mitaza.app.ui.adapter.CurveAdapter
import com.mitaza.app.ui.fragment.customize.BaseCustomizeFragment
import com.mitaza.app.ui.fragment.dialog.MitaZaAgainRemindDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaIntensitySettingDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaPrivacyDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaShareDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaUpgradeDialog
import com.mitaza.app.ui.fragment.game.GuessBallFragment
import com.mitaza.app.ui.fragment.game.PositionSpringFragment
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryFragment
import com.mitaza.app.ui.fragment.login.LoginFragment
import com.mitaza.app.ui.fragment.main.CreatorFragment
import com.mitaza.app.ui.fragment.main.CustomizeFragment
import com.mitaza.app.ui.fragment.password.ForgotPasswordFragment
import com.mitaza.app.ui.fragment.privacy.PrivacyFragment
import com.mitaza.app.ui.fragment.settings.LogoffViewModel
import com.mitaza.app.ui.fragment.settings.SettingsFragment
import com.mitaza.app.widget.FloatActionView
import com.mitaza.app.widget.SwitchScreenControllerView
import com.mitaza.app.widget.popupwindow.EditAudioPopupWindow
import app.ui.listener.CancelDialogListener
import app.ui.listener.TimeInputConfirmListener
import app.log.LogWrapper
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Both target and action are fixed at construction, so each listener instance handles exactly one
 * kind of click.
 */
class ViewClickDispatcher(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 ->  {
                val activity = target as MainActivity
                activity.findNavController(R.id.navigation_host_fragment).popBackStack()
            }
            1 ->  {
                val viewHolder = target as CurveAdapter.CurveViewHolder
                // The dialog is built from the row's own context, so it opens over whatever screen
                // hosts the curve list.
                val builder = AlertDialog.Builder(viewHolder.itemView.context, R.style.CustomAlertDialogStyle)
                                val inputBox: View = View.inflate(viewHolder.itemView.context, R.layout.layout_input_box, null)
                                val editText = inputBox.findViewById<EditText>(R.id.editText)
                                // The position is read once, and the same value drives the allowed
                                // range and the confirm listener's inputs.
                                val adapterPosition = viewHolder.adapterPosition
                                val adapter = viewHolder.adapter
                                val distributedPoints = adapter.curvePoints

                                // allowed time range between the neighbouring points
                                val range: IntArray = if (adapterPosition == 0) {
                                    intArrayOf(0, distributedPoints[adapterPosition + 1].time - 1)
                                } else if (adapterPosition == distributedPoints.size - 1) {
                                    intArrayOf(distributedPoints[adapterPosition - 1].time + 1, distributedPoints[distributedPoints.size - 1].time)
                                } else {
                                    intArrayOf(
                                        distributedPoints[adapterPosition - 1].time + 1,
                                        distributedPoints[adapterPosition + 1].time - 1
                                    )
                                }

                                // The flag starts false and is handed to the confirm listener
                                // together with the row, the edit box and the range.
                                val flag = AtomicBoolean(false)
                                val dialog = builder
                                    .setView(inputBox)
                                    .setMessage(
                                        String.format(
                                            Locale.CHINA,
                                            "Set time for point %d:",
                                            viewHolder.adapterPosition + 1
                                        )
                                    )
                                    .setPositiveButton(R.string.ok, TimeInputConfirmListener(viewHolder, editText, flag, range))
                                    .setNegativeButton(R.string.cancel, CancelDialogListener())
                                    .create()

                                dialog.show()
                                // The numeric input type is applied after show; it limits the
                                // keyboard to digits, which matches the integer times in range.
                                editText.inputType = InputType.TYPE_CLASS_NUMBER
                                Log.d(adapter.TAG, "time: InputType=" + editText.inputType)
            }
            2 ->  {
                val fragment = target as MitaZaPrivacyDialog
                // This closes the hosting activity when one is attached; with no activity, the
                // safe call does nothing.
                fragment.activity?.finish()
            }
            3 ->  {
                val fragment = target as BaseCustomizeFragment
                fragment.refreshAdapter()
            }
            4 ->  {
                val fragment = target as MitaZaAgainRemindDialog
                fragment.dismiss()
            }
            5 ->  {
                val fragment = target as MitaZaIntensitySettingDialog
                fragment.dismiss()
            }
            6 ->  {
                val dialog = target as MitaZaShareDialog
                dialog.setAudioChecked(true)
            }
            7 ->  {
                val dialog = target as MitaZaUpgradeDialog
                // The confirm button is hidden first, so it stays gone on every path below,
                // including the early returns.
                dialog.binding!!.btnConfirm.visibility = View.GONE
                val downloadManager = (dialog.requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                val query = DownloadManager.Query()
                //查询之前的下载id, -1表示不存在
                if (dialog.viewModel.downloadId != -1L) {
                    query.setFilterById(
                        dialog.viewModel.downloadId
                    )
                    val cursor = downloadManager.query(query)
                    // An empty cursor yields -1, which falls into the else branch just like any
                    // unhandled status.
                    val status = if (cursor.moveToFirst()) cursor.getInt(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                    ) else -1
                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            // The text changes to the install prompt. Each early return closes the
                            // cursor itself before leaving.
                            dialog.binding!!.tvProgress.text = dialog.getString(R.string.confirm_install)
                            //队列中已存在，直接 发广播 监听
                            val intent = Intent()
                            intent.setAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                            intent.putExtra(
                                DownloadManager.EXTRA_DOWNLOAD_ID,
                                dialog.viewModel.downloadId
                            )
                            dialog.requireActivity().sendBroadcast(intent)
                            cursor.close()
                            return
                        }

                        // While the download is still running, only progress observation starts
                        // and no second request is enqueued.
                        DownloadManager.STATUS_RUNNING -> {
                            dialog.observeDownloadProgress(
                                downloadManager
                            )
                            cursor.close()
                            return
                        }
                        else -> {}
                    }
                    // Other statuses, such as failed, paused, pending or -1, close the cursor and
                    // fall through, so a fresh download can be enqueued below.
                    cursor.close()
                }
                // Without versionData no request is made, but progress observation below still
                // runs against the stored id.
                if (dialog.versionData != null) {
                    // The progress text starts at "0%" before the first progress update arrives.
                    dialog.binding!!.tvProgress.text =
                        String.format(dialog.getString(R.string.downloading_update), "0%")
                    //创建请求；指定网络状态、指定目标Uri、指定通知栏显示、指定文件名
                    val request =
                        DownloadManager.Request(Uri.parse(dialog.versionData!!.url))
                    // The file goes into the app's external files "downloads" folder; for example,
                    // version 2.1 is saved as HapticStudio_2.1.apk.
                    request.setDestinationInExternalFilesDir(
                        dialog.context,
                        "downloads",
                        "HapticStudio_" + dialog.versionData!!.version + ".apk"
                    )
                    request.setTitle("Haptic Studio")
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    request.setAllowedOverRoaming(true) //是否允许漫游。。。
                    request.setAllowedOverMetered(true) //是否允许计费网络
                    //将下载请求放入下载队列
                    val downloadId = downloadManager.enqueue(request)
                    // The id is saved so that the next click finds this download through the
                    // status query above.
                    dialog.viewModel.downloadId = downloadId
                }
                // Observation starts whether or not a new request was just enqueued.
                dialog.observeDownloadProgress(
                    downloadManager
                )
                LogWrapper.i(
                    "MitaZaUpgradeDialog",
                    "download: " + dialog.id
                )
            }
            8 ->  {
                val fragment = target as GuessBallFragment
                // The running animator is cancelled before the default state is shown.
                fragment.animator.cancel()
                fragment.showType(GuessBallType.Default)
                Log.d(fragment.logTag, "binding.tvLeft")
                fragment.binding!!.tvLeft.setBackgroundResource(R.drawable.btn_guessball_left)
            }
            9 ->  {
                val fragment = target as PositionSpringFragment
                // Each click flips the muted flag. Playback is stopped only when entering the
                // muted state, and the icon changes both ways.
                fragment.muted = !fragment.muted
                if (fragment.muted) {
                    MitaZaUtils.getInstance().stop()
                    fragment.binding!!.ivVolume.setImageResource(R.drawable.svg_icon_normal)
                } else {
                    fragment.binding!!.ivVolume.setImageResource(R.drawable.svg_icon_mute)
                }
            }
            10 ->  {
                val fragment = target as PreviewEffectHistoryFragment
                fragment.navigateTo(
                    R.id.action_global_previewEffectHistoryEditFragment,
                    Bundle().apply {
                        // key_is_add false opens the edit screen in non-add mode.
                        putBoolean("key_is_add", false)
                    }
                )
            }
            11 ->  {
                val fragment = target as LoginFragment
                // The typed email is passed on as the "email" argument, even when it is empty.
                val text = fragment.binding!!.etEmail.text.toString()
                fragment.navigateTo(R.id.action_loginFragment_to_forgotPasswordFragment, Bundle().apply {
                    putString("email", text)
                })
            }
            12 ->  {
                val fragment = target as CreatorFragment
                // Selection mode is left only when it is on, while navigation always happens.
                if (fragment.adapter.editMode) {
                    fragment.exitSelectionMode()
                }
                fragment.navigateTo(R.id.action_global_customizeFragment)
            }
            13 ->  {
                val fragment = target as CustomizeFragment
                // The position is reset before switchTab(0), so both point at the first tab.
                fragment.currentPosition = 0
                fragment.switchTab(0)
            }
            14 ->  {
                val fragment = target as ForgotPasswordFragment
                // The countdown starts on every click, but sendEmail(false) runs only when a saved
                // email is present.
                fragment.countDownTimer.start()
                fragment.viewModel.saveEmail?.let { fragment.viewModel.sendEmail(false) }
            }
            15 ->  {
                val fragment = target as PrivacyFragment
                fragment.navigateTo(R.id.action_global_webFragment,
                    Bundle().apply {
                        putString("WebFragment_Url","https://www.vendor.example/privacy") })
            }
            16 ->  {
                val fragment = target as SettingsFragment.LogoffFragment
                // The field is hidden and the clicked view is disabled before any request starts,
                // which blocks repeat taps on the same step.
                fragment.binding!!.fakeTextField.visibility = View.GONE
                view.isEnabled = false

                // The view's tag selects the step. A standard tag sends the typed text for
                // invalidation, a username match requests a captcha, and a sent captcha sends the
                // typed text to log off. Any other tag, null included, dismisses the fragment.
                when (view.tag) {
                    LogoffViewModel.LogoffEvent.StandardEvent -> {
                        fragment.viewModel.doInvalidation(fragment.binding!!.etInput.text.toString())
                    }
                    LogoffViewModel.LogoffEvent.UsernameMatchedEvent -> {
                        fragment.viewModel.doRequestCaptcha()
                    }
                    LogoffViewModel.LogoffEvent.CaptchaSentEvent -> {
                        fragment.viewModel.doLogoff(fragment.binding!!.etInput.text.toString())
                    }
                    else -> {
                        fragment.dismiss()
                    }
                }
            }
            17 ->  {
                val view0 = target as FloatActionView
                view0.onSelectAllClick(view)
            }
            18 ->  {
                val view0 = target as SwitchScreenControllerView
                // Passing true asks the controller to enter full-screen mode rather than toggle
                // it.
                view0.switchFullScreen(true)
            }
            else ->  {
                val view0 = target as EditAudioPopupWindow
                view0.onMuteClick(view)
            }
        }
    }
}
