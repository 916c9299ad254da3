/*
 * Turns one click into one of many screen-specific actions, picked by the integer type fixed when
 * the listener is built. The target is cast to the class the chosen branch expects, so a type and
 * target that do not match fail with a ClassCastException at click time, not at construction. The
 * class keeps no state beyond target and type; each branch reads and changes the target's dialogs,
 * bindings, view models or navigation. Types 13 to 15 and the fallback hand the target and the
 * clicked view to static handlers of the target's class.
 */
package app.ui.listener

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.core.AbstractCommonFragment
import com.mitaza.app.ui.adapter.CustomizeCommonAdapter
import com.mitaza.app.ui.fragment.dialog.MitaZaAgainRemindDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaIntensitySettingDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaShareDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaUpgradeDialog
import com.mitaza.app.ui.fragment.game.GuessBallFragment
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryFragment
import com.mitaza.app.ui.fragment.login.AgreeDialogCancelListener
import com.mitaza.app.ui.fragment.login.AgreeDialogConfirmListener
import com.mitaza.app.ui.fragment.login.LoginFragment
import com.mitaza.app.ui.fragment.login.PrivacyClickableSpan
import com.mitaza.app.ui.fragment.login.TermsClickableSpan
import com.mitaza.app.ui.fragment.password.ForgotPasswordFragment
import com.mitaza.app.ui.fragment.preview.HapticPreviewBaseFragment
import com.mitaza.app.ui.fragment.privacy.PrivacyFragment
import com.mitaza.app.ui.fragment.settings.SettingsFragment
import com.mitaza.app.ui.fragment.video.VideoPlayFragment
import com.mitaza.app.widget.FloatActionView
import com.mitaza.app.widget.SwitchScreenControllerView
import com.mitaza.app.widget.popupwindow.CreatorMorePopupWindow
import com.mitaza.app.widget.popupwindow.EditTrackPopupWindow

/**
 * type selects the branch in onClick; values 0 to 15 each have a branch, and every other value,
 * negatives included, falls to the EditTrackPopupWindow branch.
 */
class ClickDispatcher3(val target: Any, val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val rcvAdapter = target as CustomizeCommonAdapter
                rcvAdapter.clearSelection()
            }

            1 -> {
                val dialog = target as MitaZaAgainRemindDialog
                // The dialog's own click listener, if set, runs before the dismiss; with no
                // listener the click only dismisses.
                val listener = dialog.clickListener
                listener?.onClick(v)
                dialog.dismiss()
            }

            2 -> {
                // Same order as type 1: forward the click, then dismiss whether or not a listener
                // exists.
                val dialog: MitaZaIntensitySettingDialog = target as MitaZaIntensitySettingDialog
                val listener: View.OnClickListener? =
                    dialog.clickListener
                listener?.onClick(v)
                dialog.dismiss()
            }

            3 -> {
                val shareDialog = target as MitaZaShareDialog
                // Only clears the audio check; the share dialog stays open.
                shareDialog.setAudioChecked(false)
            }

            4 -> {
                val dialog = target as MitaZaUpgradeDialog
                dialog.dismiss()
            }

            5 -> {
                val fragment = target as GuessBallFragment
                // Removal happens only while more than one child remains, so this click never
                // removes the last body; with one child or none nothing happens.
                if (fragment.binding.collisionView.childCount > 1) {
                    val body = fragment.binding.collisionView.removeOneBody()
                    // A null body skips both steps; otherwise its id leaves rollMap and then the
                    // roll effect is stopped.
                    if (body != null) {
                        fragment.viewModel.rollMap.remove(body.id)
                        fragment.stopRollBallEffect()
                    }
                }
            }

            6 -> {
                val fragment = target as PreviewEffectHistoryFragment
                val userId = fragment.viewModel.userId
                // An empty user id shows a snackbar on the root view instead of navigating.
                if (userId.isEmpty()) {
                    fragment.showSnackbar(fragment.binding.root)
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("key_is_add", true)
                    fragment.navigateTo(R.id.customizeFragment, bundle)
                }
            }

            7 -> {
                val fragment = target as LoginFragment
                // Both inputs are trimmed, so text of only spaces counts as empty.
                val email = fragment.binding.userNameInput.text.toString().trim()
                val passwd = fragment.binding.passwordInput.text.toString().trim()
                // Checks run in order: user name, password, then the agreement box; the first
                // failure stops the rest, and loginFlow runs only when all three pass.
                if (email.isEmpty()) {
                    Snackbar.make(fragment.binding.root, R.string.mitaza_user_name_empty, Snackbar.LENGTH_LONG)
                        .show()
                } else if (passwd.isEmpty()) {
                    Snackbar.make(fragment.binding.root, R.string.mitaza_password_enter, Snackbar.LENGTH_LONG)
                        .show()
                } else if (!fragment.binding.agreeCheckBox.isChecked) {
                    val TAG_SHOW_DIALOG = "ShowAgreeDialog"
                    // An agreement dialog already held under this tag is reused; a new one is
                    // built only when none is found.
                    var dialog =
                        fragment.childFragmentManager.findFragmentByTag(TAG_SHOW_DIALOG) as MitaZaAlertDialog?
                    if (dialog == null) {
                        val builder = MitaZaAlertDialog.FluentBuilder()
                        var agreeMessage = SpannableString(fragment.getString(R.string.login_quick_do_agree))
                        val startIndexOfTerms: Int
                        val endIndexOfTerms: Int
                        val startIndexOfPrivacyPdf: Int
                        // With an ampersand in the text, the terms range runs from six characters
                        // before the first '&' to twelve after it, e.g. '&' at 20 gives 14 to 32,
                        // and the privacy range starts at the phrase Privacy Policy; otherwise
                        // both ranges come from the localized terms and privacy strings.
                        if (agreeMessage.contains('&')) {
                            startIndexOfTerms = agreeMessage.indexOf('&') - 6
                            endIndexOfTerms = agreeMessage.indexOf('&') + 12
                            startIndexOfPrivacyPdf = agreeMessage.indexOf("Privacy Policy")
                        } else {
                            startIndexOfTerms =
                                agreeMessage.indexOf(fragment.getString(R.string.terms)) - 1
                            // With the terms string found at 10, the range is 9 to 15.
                            endIndexOfTerms =
                                agreeMessage.indexOf(fragment.getString(R.string.terms)) + 5
                            startIndexOfPrivacyPdf =
                                agreeMessage.indexOf(fragment.getString(R.string.privacy)) - 1
                        }
                        // The same ranges are colored here and made clickable below; the privacy
                        // range always runs to the end of the message.
                        coil.memory.LinkSpanUtil.colorLinkRange(agreeMessage, startIndexOfTerms, endIndexOfTerms)
                        coil.memory.LinkSpanUtil.colorLinkRange(agreeMessage, startIndexOfPrivacyPdf, agreeMessage.length)
                        agreeMessage.setSpan(
                            TermsClickableSpan(fragment),
                            startIndexOfTerms,
                            endIndexOfTerms,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        agreeMessage.setSpan(
                            PrivacyClickableSpan(fragment),
                            startIndexOfPrivacyPdf,
                            agreeMessage.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        builder.message = agreeMessage
                        builder.positiveText = fragment.getString(R.string.agree)
                        builder.negativeText = fragment.getString(R.string.cancel)
                        // The dialog is built not cancelable; the agree and cancel buttons get the
                        // two listeners below.
                        builder.cancelable = false
                        val confirmListener =
                            AgreeDialogConfirmListener(fragment)
                        val cancelListener = AgreeDialogCancelListener()
                        builder.positiveListener = confirmListener
                        builder.negativeListener = cancelListener
                        dialog = builder.build()
                    }
                    // Shown under the same tag that the lookup above searches for.
                    dialog.show(fragment.childFragmentManager, TAG_SHOW_DIALOG)
                } else {
                    fragment.viewModel.loginFlow(email, passwd)
                }
            }

            8 -> {
                val fragment = target as ForgotPasswordFragment
                // The keyboard is hidden before the reset starts; a null binding throws here, so
                // resetPassword is not reached.
                AbstractCommonFragment.hideKeyboard(fragment.binding!!.root)
                fragment.resetPassword()
            }

            9 -> {
                val fragment = target as HapticPreviewBaseFragment
                fragment.showAlertDialog()
            }

            10 -> {
                val fragment = target as PrivacyFragment
                val bundle = Bundle()
                bundle.putString("WebFragment_Url", "https://beian.miit.gov.cn")
                bundle.putBoolean("WebFragment_Language", true)
                fragment.navigateTo(
                    R.id.action_privacyFragment_to_webFragment,
                    bundle
                )
            }

            11 -> {
                val fragment = target as SettingsFragment
                var dialog =
                    fragment.childFragmentManager.findFragmentByTag("LogOffFragment") as SettingsFragment.LogoffFragment?
                if (dialog == null) {
                    val bundle = Bundle()
                    dialog = SettingsFragment.LogoffFragment()
                    dialog.arguments = bundle
                }
                // Showing only when the dialog is neither added nor resumed keeps a repeated click
                // from adding it twice.
                if (!dialog.isAdded && !dialog.isResumed) {
                    dialog.show(fragment.childFragmentManager, "LogOffFragment")
                }
            }

            12 -> {
                val fragment = target as VideoPlayFragment
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package URI names this app, so the settings screen opened is this app's
                // details page.
                val uri = Uri.fromParts("package", fragment.requireActivity().packageName, null)
                intent.data = uri
                fragment.startActivity(intent)
            }

            13 -> {
                FloatActionView.onDeleteClick(target as FloatActionView, v)
            }

            14 -> SwitchScreenControllerView.exitFullScreenClick(target as SwitchScreenControllerView, v)
            15 -> CreatorMorePopupWindow.onUsbClick(target as CreatorMorePopupWindow, v)
            else -> EditTrackPopupWindow.onExchangeClick(target as EditTrackPopupWindow, v)
        }
    }
}
