/*
 * One click listener class serves many screens: actionId chooses a branch, and each branch casts
 * target to the one type it expects and calls into it. The id and the target type must match,
 * because a wrong pairing fails with a ClassCastException at click time. Most branches forward to
 * a single method or navigation. The pattern branch also inserts generated transients and updates
 * the bottom panels.
 */
package com.mitaza.app.ui.fragment.community

import android.os.Bundle
import android.view.View

import com.mitaza.app.R
import com.mitaza.app.ui.fragment.customize.BaseCustomizeFragment
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryEditFragment
import com.mitaza.app.ui.fragment.main.PersonalFragment
import com.mitaza.app.ui.fragment.password.ForgotPasswordFragment
import com.mitaza.app.ui.fragment.pattern.PatternFragment
import com.mitaza.app.ui.fragment.privacy.PrivacyFragment
import com.mitaza.app.ui.fragment.settings.SettingsFragment
import com.mitaza.app.widget.FloatActionView
import com.mitaza.app.widget.MediaControllerView
import com.mitaza.app.widget.popupwindow.CreatorMorePopupWindow
import com.mitaza.app.widget.popupwindow.EditTrackPopupWindow

class CommunityClickListener(private val target: Any, private val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ids 1 to 10 and 0 have their own branches, and every other value, negative ones
        // included, falls to the else branch.
        when (actionId) {
            1 -> {
                val fragment = target as BaseCustomizeFragment
                fragment.onSearchCleared()
                fragment.refreshAdapter()
                fragment.switchSearch(false)
            }

            2 -> {
                val fragment = target as PreviewEffectHistoryEditFragment
                fragment.navigateTo(R.id.settingsFragment)
            }

            3 -> {
                val fragment = target as PersonalFragment
                fragment.onCheckUserStateClick()
            }

            4 -> {
                val fragment = target as ForgotPasswordFragment
                fragment.submitInput()
            }

            5 -> {
                val fragment = target as PatternFragment
                val transients = fragment.viewModel.generateTransient()
                // The first argument is true only when nothing is selected, since selected is
                // negative in that case. The insert uses the duration that ends at the selection.
                var result = fragment.mainBinding!!.patternView.insertForTail(fragment.mainBinding!!.patternView.selected < 0,
                    fragment.mainBinding!!.patternView.endDurationBySelect, transients)
                // Panel updates run only when the insert reports success.
                if (result) {
                    // On a newly created pattern the first bottom layout is hidden after the first
                    // successful insert, and later inserts find it already gone.
                    if (fragment.viewModel.isNewlyCreated) {
                        fragment.bottomBinding!!.apply {
                            if (firstLayout.visibility == View.VISIBLE) {
                                firstLayout.visibility = View.GONE
                            }
                        }
                    }
                    // The summary is refreshed only while the third layout is showing.
                    if (fragment.bottomBinding!!.thirdLayout.visibility == View.VISIBLE) {
                        fragment.updateEventSummary()
                    }
                }
                // Refresh and redraw run even when the insert failed.
                fragment.refreshState()
                fragment.mainBinding!!.patternView.invalidate()
            }

            6 -> {
                val fragment = target as PrivacyFragment
                val bundle = Bundle().apply {
                    putString("WebFragment_Url", "https://www.vendor.example/informationShare")
                    putBoolean("WebFragment_platform", true)
                }
                fragment.navigateTo(R.id.webFragment, bundle)
            }

            7 -> {
                val fragment = target as SettingsFragment
                fragment.navigateTo(R.id.channelFragment)
            }
            8 -> {
                val fragment = target as FloatActionView
                fragment.onSendClick(view)
            }

            9 -> {
                val fragment = target as MediaControllerView
                // When no exit listener is set, the click does nothing.
                fragment.onExitClickListener?.onClick(view)
            }

            10 -> {
                val fragment = target as CreatorMorePopupWindow
                fragment.onHistoryClick(view)
            }

            // Zero asks the view model to load the effect details again for the fragment's effect
            // id.
            0 -> {
                val fragment = target as CommunityScanResultFragment
                fragment.viewModel.requestEffectDetailsById(fragment.effectId)
            }

            else -> {
                // The else branch handles every id not listed above.
                val fragment = target as EditTrackPopupWindow
                fragment.onClearClick(view)
            }
        }
    }
}
