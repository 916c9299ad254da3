/*
 * Gives many screens one View.OnClickListener class, with the integer kind choosing which action
 * runs and target cast to the type that action expects. Each instance is bound to one target and
 * one kind when built, so a mismatched pair throws ClassCastException on the first click. Most
 * branches read views or view-model state from the target and then call its methods. Several look
 * up a tagged fragment in the target's child fragment manager before showing a dialog, so repeated
 * taps do not stack copies. Any kind other than 0 to 14 falls through to the last branch.
 */
package app.ui.listener

import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.core.AbstractCommonFragment
import com.mitaza.app.core.AppUtils
import com.mitaza.app.entity.type.GuessBallType
import com.mitaza.app.ui.adapter.CurveAdapter
import com.mitaza.app.ui.fragment.customize.BaseCustomizeFragment
import com.mitaza.app.ui.fragment.customize.CancelDownloadListener
import com.mitaza.app.ui.fragment.customize.DownloadAllListener
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaPrivacyDialog
import com.mitaza.app.ui.fragment.feedback.FeedbackFragment
import com.mitaza.app.ui.fragment.game.GuessBallFragment
import com.mitaza.app.ui.fragment.import_.DeleteHistoryCancelListener
import com.mitaza.app.ui.fragment.import_.DeleteHistoryConfirmListener
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryEditFragment
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryFragment
import com.mitaza.app.ui.fragment.login.LoginFragment
import com.mitaza.app.ui.fragment.main.CustomizeFragment
import com.mitaza.app.ui.fragment.main.DismissDialogListener
import com.mitaza.app.ui.fragment.password.ResetPasswordFragment
import com.mitaza.app.ui.fragment.privacy.PrivacyFragment
import com.mitaza.app.ui.fragment.register.RegisterFragment
import com.mitaza.app.ui.fragment.settings.SettingsFragment
import com.mitaza.app.ui.fragment.video.VideoPlayFragment
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.widget.SwitchScreenControllerView
import com.mitaza.app.widget.popupwindow.EditAudioPopupWindow
import app.log.LogWrapper
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Click listener shared by several screens; [kind] selects which handler runs on [target].
 */
class ClickDispatcher(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : View.OnClickListener {

    /**
     * Only branches 2, 14 and the final fallback use the clicked view v; they pass it on to the
     * target's own handler.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> { // CurveAdapter.CurveViewHolder: ask for a new intensity of this point
                val vh = target as CurveAdapter.CurveViewHolder

                // The dialog takes its context from the holder's item view and its theme from the
                // second argument.
                val builder: AlertDialog.Builder = AlertDialog.Builder(
                    vh.itemView.context,
                    2132017153
                )
                val view: View = View.inflate(
                    vh.itemView.context, 2131558449, null
                )
                val etIntensity: EditText = view.findViewById(R.id.et_intensity)
                // The flag starts false and is handed only to the confirm listener, together with
                // the holder and the input field.
                val isDialogDisplay = AtomicBoolean(false)
                // The message shows a one-based point number, so adapterPosition 0 appears as
                // "point 1". A holder with no position (-1) would show "point 0".
                builder.setView(view)
                    .setMessage(String.format(Locale.CHINA, "Set intensity for point %d:", vh.adapterPosition + 1))
                    .setPositiveButton(2131951780, IntensityConfirmListener(vh, etIntensity, isDialogDisplay))
                    .setNegativeButton(2131951775, IntensityCancelListener())
                    .create().show()
                // The input type is set after show() and allows digits and a decimal point but no
                // sign. The logged value is 2 or 8192, which is 8194.
                etIntensity.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                Log.d(vh.adapter.TAG, "intensity: InputType=${etIntensity.inputType}")
            }
            1 -> { // BaseCustomizeFragment: download all, or cancel the running download
                val fragment = target as BaseCustomizeFragment
                LogWrapper.d(fragment.getLogTag(), "click tvDownloadAll")
                // The adapter is refreshed on every click, before either dialog is chosen.
                fragment.refreshAdapter()
                if (fragment.viewModel.isCancelStatus) {
                    // If a dialog with this tag is already attached, no new one is created, and
                    // the click only refreshes the adapter.
                    if (fragment.childFragmentManager
                            .findFragmentByTag("CancelDownloadAllDialog") as MitaZaAlertDialog? == null
                    ) {
                        // In this dialog the negative button cancels the running download and the
                        // positive button only dismisses.
                        MitaZaAlertDialog.Builder().create(
                            message = fragment.getString(2131951709),
                            negativeText = fragment.getString(2131952190),
                            positiveText = fragment.getString(2131951778),
                            negativeListener = CancelDownloadListener(fragment),
                            positiveListener = DismissDialogListener()
                        ).show(fragment.childFragmentManager, "CancelDownloadAllDialog")
                    }
                } else if (fragment.childFragmentManager
                        .findFragmentByTag("DownloadAllDialog") as MitaZaAlertDialog? == null
                ) {
                    // The button roles are swapped compared with the cancel dialog: here the
                    // positive button starts the download of everything.
                    MitaZaAlertDialog.Builder().create(
                        message = fragment.getString(fragment.getLayoutRes()),
                        negativeText = fragment.getString(2131951778),
                        positiveText = fragment.getString(2131952190),
                        positiveListener = DownloadAllListener(fragment),
                        negativeListener = DismissDialogListener()
                    ).show(fragment.childFragmentManager, "DownloadAllDialog")
                }
            }
            2 -> { // MitaZaPrivacyDialog: refuse and close
                val dialog = target as MitaZaPrivacyDialog
                // The refuse callback is optional and skipped when null. The dialog is dismissed
                // either way.
                dialog.refuseListener?.onClick(v)
                dialog.dismiss()
            }
            3 -> { // FeedbackFragment: upload the feedback
                val fragment = target as FeedbackFragment
                // binding!! throws if the view is already destroyed. upload takes the topic as its
                // title, then the content.
                val content = fragment.binding.editInputContent.text.toString()
                // Both fields are read as plain strings and may be empty; this branch does no
                // validation before upload.
                val topic = fragment.binding.editInputTopic.text.toString()
                fragment.viewModel.upload(topic, content)
            }
            4 -> { // GuessBallFragment: start a new round
                val fragment = target as GuessBallFragment
                // The steps run in order: sound unmuted, animal type shown, old balls cleared,
                // then the animator started and the background changed.
                fragment.setMuted(false)
                fragment.showType(GuessBallType.GuessBallAnimal)
                fragment.clearBalls()
                fragment.animator.start()
                Log.d(fragment.getLogTag(), "binding.tvRight")
                fragment.binding!!.ivBackground.setBackgroundResource(2131689620)
            }
            5 -> { // PreviewEffectHistoryEditFragment: add the selection, or confirm deleting it
                val fragment = target as PreviewEffectHistoryEditFragment
                // In add mode the selected effects go straight to the view model. Otherwise
                // deletion needs confirmation through the dialog.
                if (fragment.viewModel.isAddStatus) {
                    fragment.viewModel.addToCreation(fragment.adapter.getSelectedEffects())
                } else {
                    // An existing dialog under this tag is reused; one is created only when none
                    // is found. show is then called with the same tag in both cases.
                    val dialog = fragment.childFragmentManager
                        .findFragmentByTag("showDeleteHistoryDialog") as? MitaZaAlertDialog
                        ?: MitaZaAlertDialog.Builder().create(
                            title = fragment.getString(2131951772),
                            negativeText = fragment.getString(2131951775),
                            positiveText = fragment.getString(2131951769),
                            negativeListener = DeleteHistoryCancelListener(),
                            positiveListener = DeleteHistoryConfirmListener(fragment)
                        )
                    dialog.show(fragment.childFragmentManager, "showDeleteHistoryDialog")
                }
            }
            6 -> { // PreviewEffectHistoryFragment
                val fragment = target as PreviewEffectHistoryFragment
                fragment.showHistoryList()
            }
            7 -> { // LoginFragment: go back
                (target as LoginFragment).popBackStackOrDefault()
            }
            8 -> { // CustomizeFragment: refresh the current item page
                val customizeFragment = target as CustomizeFragment
                // The tag is built from the current item id, for example itemId 3 gives
                // "CustomizeItemFragment_3". If no fragment has that tag, the safe cast gives null
                // and no refresh happens.
                val fragment = customizeFragment.childFragmentManager
                    .findFragmentByTag("CustomizeItemFragment_${customizeFragment.itemId}") as BaseCustomizeFragment?
                fragment?.refreshAdapter()
            }
            9 -> { // ResetPasswordFragment: validate the input and submit
                val fragment = target as ResetPasswordFragment
                // The keyboard is hidden before any check, so it closes whether validation passes
                // or fails.
                AbstractCommonFragment.hideKeyboard(fragment.binding!!.root)
                val username = fragment.binding!!.etAccount.text.toString()
                val password = fragment.binding!!.etPassword.text.toString()
                val confirmPassword = fragment.binding!!.etConfirmPassword.text.toString()
                // The checks run in order and only the first failure is reported. For example,
                // password "abc" with an empty confirmation shows the empty-confirmation message,
                // not the weak-password one.
                when {
                    username.isEmpty() -> {
                        Snackbar.make(
                            fragment.binding!!.root,
                            2131952011,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    password.isEmpty() -> {
                        Snackbar.make(
                            fragment.binding!!.root,
                            2131951998,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    confirmPassword.isEmpty() -> {
                        Snackbar.make(
                            fragment.binding!!.root,
                            2131951999,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    // Only the password itself is checked for validity. The confirmation only has
                    // to match it afterwards.
                    !AppUtils.isValidPassword(password) -> {
                        Snackbar.make(
                            fragment.binding!!.root,
                            2131952014,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    password != confirmPassword -> {
                        Snackbar.make(
                            fragment.binding!!.root,
                            2131952018,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    else -> {
                        // This is reached only when all five checks pass, and it passes the
                        // confirmation along with the other two values.
                        fragment.viewModel.submit(
                            username,
                            password,
                            confirmPassword
                        )
                    }
                }
            }
            10 -> { // PrivacyFragment: open the terms page
                val fragment = target as PrivacyFragment
                val bundle = Bundle()
                // The destination address goes into the bundle under the "WebFragment_Url" key,
                // and the bundle is handed over with the navigation action.
                bundle.putString("WebFragment_Url", "https://www.vendor.example/terms")
                fragment.navigateTo(
                    R.id.action_PrivacyFragment_to_WebFragment, bundle
                )
            }
            11 -> { // RegisterFragment
                (target as RegisterFragment).showIndustrySelection()
            }
            12 -> { // SettingsFragment.LogoffFragment: request a captcha
                val fragment = target as SettingsFragment.LogoffFragment
                // The captcha button is disabled before the request is made, and nothing in this
                // branch enables it again.
                fragment.binding!!.tvGetCaptcha.isEnabled = false
                fragment.viewModel.doRequestCaptcha()
            }
            13 -> { // VideoPlayFragment: toggle playback
                val fragment = target as VideoPlayFragment
                // An effect event is reported only when the view model has resources and notTrack
                // is false. It uses the file name of the selected media resource.
                if (fragment.viewModel.resources.isNotEmpty() && !fragment.viewModel.notTrack) {
                    EventReporter.reportEffect(fragment.viewModel.selectMediaRes.fileName)
                }
                // The controls are hidden first, then the controller view toggles play or pause.
                fragment.setControlsVisible(false)
                fragment.binding!!.controller.switchPlay()
            }
            // Kind 14 and every unmatched kind forward the clicked view to a method on the target.
            14 -> { // SwitchScreenControllerView
                (target as SwitchScreenControllerView).speedPanelClick(v)
            }
            else -> { // EditAudioPopupWindow
                (target as EditAudioPopupWindow).onDeleteClick(v)
            }
        }
    }
}
