/*
 * Handles clicks for many unrelated screens through one listener: actionId picks a branch, which
 * casts target to the type that branch expects and runs that screen's action. Actions include
 * showing a dialog, navigating with a Bundle, validating a form or playing a haptic effect. The
 * only state is the two constructor values, so each instance serves one action. A target whose
 * class does not match its actionId's branch throws ClassCastException on the first click.
 * Branches using binding!! or mainBinding!! throw if that binding is null when the click arrives.
 */
package app.ui.listener

import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ralverix.haptic.MitaZaUtils
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.type.GuessBallType
import com.mitaza.app.entity.type.PreviewHistoryEditStatus
import com.mitaza.app.ui.adapter.CurveAdapter
import com.mitaza.app.ui.fragment.customize.BaseCustomizeFragment
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaPrivacyDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaShareDialog
import com.mitaza.app.ui.fragment.feedback.FeedbackFragment
import com.mitaza.app.ui.fragment.game.GuessBallFragment
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryEditFragment
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryFragment
import com.mitaza.app.ui.fragment.main.CreatorFragment
import com.mitaza.app.ui.fragment.main.ExploreFragment
import com.mitaza.app.ui.fragment.pattern.CurveFragment
import com.mitaza.app.ui.fragment.pattern.PatternFragment
import com.mitaza.app.ui.fragment.privacy.PrivacyFragment
import com.mitaza.app.ui.fragment.register.RegisterFragment
import com.mitaza.app.ui.fragment.settings.SettingsFragment
import com.mitaza.app.ui.fragment.video.VideoPlayFragment
import com.mitaza.app.utils.HapticJsonCodec
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.widget.GuideView
import com.mitaza.app.widget.popupwindow.EditAudioPopupWindow
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Matcher
import java.util.regex.Pattern

// Shared click listener; actionId selects which target's click handling runs.
class ClickDispatcher2(
    val target: Any,
    val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            // Opens a dialog for typing this curve point's frequency; the message counts points
            // from 1, so adapterPosition 0 shows as point 1, and Locale.CHINA fixes how the number
            // is formatted.
            0 -> (target as CurveAdapter.CurveViewHolder).also { holder ->
                val builder = AlertDialog.Builder(holder.itemView.context, R.style.DialogTheme)
                val dialogView =
                    View.inflate(holder.itemView.context, R.layout.audio_curve_dialog_frequency, null)
                val editText = dialogView.findViewById<EditText>(R.id.et_frequency)
                // A fresh flag per dialog, handed only to FrequencyConfirmListener along with the
                // same EditText it reads on confirm.
                val needDelay = AtomicBoolean(false)
                builder.setView(dialogView)
                    .setMessage(String.format(Locale.CHINA, "Set frequency for point %d:", holder.adapterPosition + 1))
                    .setPositiveButton(R.string.common_ok, FrequencyConfirmListener(holder, editText, needDelay))
                    .setNegativeButton(R.string.common_cancel, CancelListener())
                    .create().show()
                // Set after show() on the same EditText; TYPE_NUMBER_FLAG_SIGNED lets a leading
                // minus sign be typed along with digits.
                editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                Log.d(holder.curveAdapter.tag, "frequency: InputType=" + editText.inputType)
            }
            // Runs in a fixed order: clear the search, refresh the list, then switch search on
            // with true.
            1 -> (target as BaseCustomizeFragment).also { fragment ->
                fragment.onSearchCleared()
                fragment.refreshAdapter()
                fragment.switchSearch(true)
            }
            // The positive listener is optional; the dialog closes here only in full-screen mode
            // and otherwise stays open after the callback.
            2 -> (target as MitaZaAlertDialog).also { dialog ->
                dialog.positiveListener?.onClick(dialog)
                if (dialog.fullScreen) {
                    dialog.dismiss()
                }
            }
            // The dialog is dismissed even when no agree listener is set.
            3 -> (target as MitaZaPrivacyDialog).also { dialog ->
                dialog.agreeListener?.onClick(view)
                dialog.dismiss()
            }
            // Passes both the saved and the current share audio to the listener, then dismisses
            // whether or not a listener exists.
            4 -> (target as MitaZaShareDialog).also { dialog ->
                dialog.shareListener?.onShare(dialog.savedShareAudio, dialog.shareAudio)
                dialog.dismiss()
            }
            5 -> (target as FeedbackFragment).also { fragment ->
                FeedbackFragment.showSelectTypeDialog(fragment)
            }
            // Reports an unknown result together with the number of balls currently in the
            // container.
            6 -> (target as GuessBallFragment).also { fragment ->
                fragment.showResult(GuessBallType.GuessBallResultUnknown, fragment.binding!!.ballContainer.childCount)
            }
            // Toggles select-all: select is the inverse of isAllSelected, so a tap with everything
            // selected clears all. Packs change only in DELETE mode. A resource is set to select
            // only in DELETE mode or when it is isAddCreator, and every other resource becomes
            // false. Example: outside DELETE mode with select true, a resource with isAddCreator
            // false ends unselected.
            7 -> (target as PreviewEffectHistoryEditFragment).also { fragment ->
                val select = !fragment.adapter.isAllSelected()
                val adapter = fragment.adapter
                adapter.effectPackList.forEach { pack ->
                    if (adapter.editStatus == PreviewHistoryEditStatus.DELETE) {
                        pack.isSelect = select
                    }
                    pack.effectList.forEach { resource ->
                        if (select && (adapter.editStatus == PreviewHistoryEditStatus.DELETE || resource.isAddCreator)) {
                            resource.isSelect = select
                        } else {
                            resource.isSelect = false
                        }
                    }
                }
                // Every row may have changed, so the whole list is redrawn, and refreshState
                // follows so the fragment's state matches the new selection.
                adapter.notifyDataSetChanged()
                fragment.refreshState()
            }
            8 -> (target as PreviewEffectHistoryFragment).also { fragment ->
                fragment.showHistoryList()
            }
            9 -> (target as CreatorFragment).also { fragment ->
                // The create action is the add button's own: it runs only while that button is enabled.
                if (fragment.binding!!.addIv.isEnabled) {
                    fragment.binding!!.addIv.performClick()
                }
            }
            // The video list goes under the key VideoPlayFragment_Video_List; the cast throws if
            // availableVideoResource is not an ArrayList.
            10 -> (target as ExploreFragment).also { fragment ->
                val bundle = Bundle()
                bundle.putParcelableArrayList(
                    "VideoPlayFragment_Video_List",
                    fragment.viewModel.availableVideoResource as ArrayList<out Parcelable>
                )
                BaseNavigationFragment.navigateTo(fragment, R.id.videoPlayFragment, bundle)
            }
            // Without a chosen continuous a snackbar explains why nothing plays. Otherwise a
            // one-event HeObject is built from a copy of it, keeping index, duration and
            // parameters but with relativeTime 0.
            11 -> (target as CurveFragment).also { fragment ->
                if (fragment.continuous == null) {
                    Snackbar.make(fragment.binding!!.curveView, fragment.getString(R.string.curve_first_point_no_continuous), Snackbar.LENGTH_SHORT).show()
                } else {
                    // convertPatternList runs before encoding; any exception while building,
                    // encoding or playing shows the cannot-play snackbar instead of propagating.
                    try {
                        val heObject = HeObject()
                        heObject.metadata = HeObject.Metadata()
                        val events = ArrayList<HeObject.HeEvent>()
                        val event = HeObject.HeEvent()
                        val continuous1 = HeContinuous()
                        continuous1.index = fragment.continuous!!.index
                        continuous1.relativeTime = 0
                        continuous1.duration = fragment.continuous!!.duration
                        continuous1.parameters = fragment.continuous!!.parameters
                        event.event = continuous1
                        events.add(event)
                        heObject.pattern = events
                        heObject.convertPatternList()
                        MitaZaUtils.getInstance().playHaptic(HapticJsonCodec.toJsonObject(heObject), 0, StoragePaths.maxNameLength)
                    } catch (e: Exception) {
                        Snackbar.make(fragment.binding!!.curveView, fragment.getString(R.string.curve_first_point_cant_play), Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
            // A selected value of -1 means no pattern is chosen.
            12 -> (target as PatternFragment).also { fragment ->
                val oldSelected = fragment.mainBinding!!.patternView.selected
                if (fragment.mainBinding!!.patternView.selected == -1) {
                    Snackbar.make(fragment.mainBinding!!.rootLayout, fragment.getString(R.string.pattern_list_no_select_tips), Snackbar.LENGTH_SHORT).show()
                } else {
                    // The model is marked dirty before copy runs, so it stays dirty even when copy
                    // returns false.
                    fragment.viewModel.isDirty = true
                    if (fragment.mainBinding!!.patternView.copy(oldSelected)) {
                        // On a successful copy the selection is set back to oldSelected, then
                        // ratios, UI and the drawn view are refreshed.
                        fragment.mainBinding!!.patternView.selected = oldSelected
                        fragment.updateRatios()
                        fragment.refreshUi()
                        fragment.mainBinding!!.patternView.invalidate()
                        fragment.refreshUi()
                    }
                }
            }
            13 -> (target as PrivacyFragment).also { fragment ->
                val bundle = Bundle()
                bundle.putString("WebFragment_Url", "https://www.app.example/informationCollection")
                // The address travels under the key WebFragment_Url for the web fragment to load.
                BaseNavigationFragment.navigateTo(fragment, R.id.webFragment, bundle)
            }
            14 -> (target as RegisterFragment).also { fragment ->
                val email = fragment.binding!!.editInputEmail.getText().toString()
                val password = fragment.binding!!.editInputPass.getText().toString()
                // Checks run in order (privacy box, empty email, email format, empty password,
                // password rule); only the first failure is shown. start runs only when all pass,
                // and the industry may be empty.
                if (!fragment.binding!!.checkboxAgreement.isChecked()) {
                    Snackbar.make(fragment.binding!!.rootView, R.string.login_need_read_privacy_agreement, Snackbar.LENGTH_LONG).show()
                } else if (TextUtils.isEmpty(email)) {
                    fragment.showError(fragment.getString(R.string.email_input_empty))
                } else {
                    val emailPattern = Pattern.compile("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}")
                    val matcher: Matcher = emailPattern.matcher(email)
                    if (!matcher.matches()) {
                        fragment.showError(fragment.getString(R.string.register_error_702))
                    } else if (TextUtils.isEmpty(password)) {
                        // Password errors are written to errorPass directly, while email errors go
                        // through showError.
                        fragment.binding!!.errorPass.setText(fragment.getString(R.string.pass_input_empty))
                        fragment.binding!!.errorPass.setVisibility(View.VISIBLE)
                    } else if (!AppUtils.isValidPassword(password)) {
                        fragment.binding!!.errorPass.setText(fragment.getString(R.string.pass_input_Illegal))
                        fragment.binding!!.errorPass.setVisibility(View.VISIBLE)
                    } else {
                        fragment.viewModel.start(email, password, fragment.viewModel.inputIndustry)
                    }
                }
            }
            15 -> (target as SettingsFragment.LogoffFragment).also { fragment ->
                fragment.dismiss()
            }
            16 -> (target as VideoPlayFragment).also { fragment ->
                fragment.toggleFullScreen()
            }
            // Any actionId outside 0 to 17 reaches the else branch, which casts target to
            // EditAudioPopupWindow and runs its upload handler.
            17 -> (target as GuideView).also { guideView ->
                GuideView.onPrevClick(guideView, view)
            }
            else -> (target as EditAudioPopupWindow).also { popupWindow ->
                EditAudioPopupWindow.onUploadClick(popupWindow, view)
            }
        }
    }
}
