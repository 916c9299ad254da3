/*
 * Handles a bottom-navigation click by switching on the action code given at construction. Action
 * 0 refreshes projects on a CreatorFragment. Action 1 moves a CustomizeFragment to tab 1. Any
 * other value shows the language dialog of a PersonalFragment. The fragment passed in must be of
 * the type its action casts to, or onClick throws ClassCastException.
 */
package com.mitaza.app.ui.fragment.main

import android.view.View
import com.mitaza.app.R
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class BottomNavClickListener(
    private val baseFragment: BaseBottomNavFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                (baseFragment as CreatorFragment).refreshProjects()
            }
            1 -> {
                (baseFragment as CustomizeFragment).apply {
                    // selectedTab is set before selectTab so both refer to tab 1.
                    selectedTab = 1
                    selectTab(1)
                }
            }
            else -> {
                (baseFragment as PersonalFragment).apply {
                    // A dialog already registered under the LanguageDialog tag is reused. Only
                    // when none exists is a new one built, with PersonalLanguageConfirmListener as
                    // the positive button and DismissDialogListener as the negative one.
                    var dialog = childFragmentManager.findFragmentByTag("LanguageDialog") as MitaZaAlertDialog?
                    if (dialog == null) {
                        val builder = MitaZaAlertDialog.FluentBuilder()
                        builder.title = getString(R.string.language)
                        builder.positiveText = getString(R.string.set)
                        builder.message = getString(R.string.msg_language)
                        val positiveListener = PersonalLanguageConfirmListener(this)
                        val negativeListener = DismissDialogListener()
                        builder.positiveListener = positiveListener
                        builder.negativeListener = negativeListener
                        dialog = builder.build()
                    }
                    dialog.show(childFragmentManager, "LanguageDialog")
                }
            }
        }
    }
}
