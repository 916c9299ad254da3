/*
 * Routes one click to a screen, dialog, popup window or custom view by pairing an untyped target
 * with an integer action code, both fixed when the listener is built. onClick switches on the
 * code, casts target to the type that code expects and calls into it. Each code must therefore be
 * paired with the matching target type, or the cast throws ClassCastException at click time. Codes
 * 0 to 17 are matched explicitly, and any other value falls through to the EditTrackPopupWindow
 * branch. No state is kept beyond the two constructor values.
 */
package com.mitaza.app

import android.os.Bundle
import android.view.View
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.entity.type.GuessBallType
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaShareDialog
import com.mitaza.app.ui.fragment.feedback.FeedbackFragment
import com.mitaza.app.ui.fragment.game.GuessBallFragment
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryEditFragment
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryFragment
import com.mitaza.app.ui.fragment.main.BaseBottomNavFragment
import com.mitaza.app.ui.fragment.main.ExploreFragment
import com.mitaza.app.ui.fragment.pattern.PatternFragment
import com.mitaza.app.ui.fragment.privacy.PrivacyFragment
import com.mitaza.app.ui.fragment.register.RegisterFragment
import com.mitaza.app.ui.fragment.video.VideoPlayFragment
import com.mitaza.app.widget.FloatActionView
import com.mitaza.app.widget.GuideView
import com.mitaza.app.widget.popupwindow.CreatorMorePopupWindow
import com.mitaza.app.widget.popupwindow.EditTrackPopupWindow

/**
 * One instance serves a single handler: target is held as Any and action as an Int, and neither
 * changes after construction.
 */
class MainClickDispatcher(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 ->  {
                val activity = target as MainActivity
                // Pops the main navigation host's back stack; on an empty stack
                // NavController.popBackStack returns false and nothing moves.
                activity.findNavController(R.id.navigation_host_fragment).popBackStack()
            }
            1 ->  {
                val function = target as (() -> Unit)
                // The target is treated as a no-argument callback and run directly, so the caller
                // decides the whole effect of this code.
                function.invoke()
            }
            2 ->  {
                val fragment = target as BaseNavigationFragment
                // The pop runs before the navigate call, so the creator-to-customize action is
                // taken from whatever destination remains after popBackStackOrDefault returns.
                fragment.popBackStackOrDefault(R.id.fragment_main)
                fragment.navigateTo(R.id.action_creatorFragment_to_customizeElementFragment)
            }
            3 ->  {
                val dialog = target as MitaZaAlertDialog
                // The positive listener is optional and may be null; it runs first.
                dialog.positiveListener?.onClick(dialog)
                // The dialog is dismissed here only in full-screen mode; otherwise it stays open
                // after the listener runs.
                if (dialog.fullScreen) {
                    dialog.dismiss()
                }
            }
            4 ->  {
                val dialog = target as MitaZaShareDialog
                // The cancel listener runs before dismiss, and dismiss happens even when no
                // listener is set.
                dialog.cancelListener?.cancel()
                dialog.dismiss()
            }
            5 ->  {
                val fragment = target as FeedbackFragment
                fragment.handleBackRequest()
            }
            6 ->  {
                val fragment = target as GuessBallFragment
                fragment.showType(GuessBallType.GuessBallNum)
            }
            7 ->  {
                val fragment = target as PreviewEffectHistoryEditFragment
                fragment.popBackStackOrDefault()
            }
            8 ->  {
                val fragment = target as PreviewEffectHistoryFragment
                fragment.showExitDialog()
            }
            9 ->  {
                val fragment = target as BaseBottomNavFragment
                val bundle = Bundle().apply {
                    // The page address goes in under the WebFragment_Url key, and navigate is
                    // given no options and no extras.
                    putString("WebFragment_Url", "https://www.vendor.example/explore/hapticslist")
                }
                fragment.findNavController().navigate(R.id.action_global_webFragment, bundle, null, null)
            }
            10 ->  {
                val fragment = target as ExploreFragment
                // The red point is updated before navigating, so the update happens even if
                // navigation does not complete.
                fragment.viewModel.updateDynamicRedPoint()
                fragment.navigateTo(R.id.action_global_shareCenter)
            }
            11 ->  {
                val fragment = target as PatternFragment
                // -1 means nothing is selected; in that case a short Snackbar is shown and the
                // pattern is left unchanged.
                val selected = fragment.mainBinding!!.patternView.selected
                if (fragment.mainBinding!!.patternView.selected == -1) {
                    Snackbar.make(fragment.mainBinding!!.rootLayout, R.string.must_be_selected, Snackbar.LENGTH_SHORT).show()
                    return
                }
                // The view model is flagged dirty before the list changes; pattern must be
                // non-null here or the !! throws.
                fragment.viewModel.isDirty = true
                val p = fragment.viewModel.heObject.pattern
                p!!.removeAt(selected)
                // Selection is reset after removal, so the view no longer holds the removed index.
                fragment.mainBinding!!.patternView.selected = -1
                fragment.updateRatios()
                fragment.refreshPattern()
                fragment.mainBinding!!.patternView.invalidate()
                fragment.refreshPattern()
            }
            12 ->  {
                val fragment = target as PrivacyFragment
                fragment.navigateTo(R.id.action_global_webFragment,
                    Bundle().apply {
                        putString("WebFragment_Url", "https://www.vendor.example/permissionDesc")
                        putBoolean("WebFragment_platform", true) })
            }
            13 ->  {
                val fragment = target as RegisterFragment
                fragment.popBackStackOrDefault()
            }
            14 ->  {
                val fragment = target as VideoPlayFragment
                // Each click flips the video between full-screen and normal mode.
                fragment.toggleFullScreen()
            }
            15 ->  {
                val view0 = target as FloatActionView
                view0.onCopyClick(view)
            }
            16 ->  {
                val view0 = target as GuideView
                view0.onNextClick(view)
            }
            17 ->  {
                val view0 = target as CreatorMorePopupWindow
                view0.onScanClick(view)
            }
            else ->  {
                val view0 = target as EditTrackPopupWindow
                view0.onDuplicateClick(view)
            }
        }
    }
}
