/*
 * Pops the fragment's back stack when run; HistoryDialogListener posts it with a 100 ms delay.
 */
package com.mitaza.app.ui.fragment.import_

class NavigateBackRunnable(
    @JvmField val fragment: PreviewEffectHistoryFragment
) : Runnable {
    override fun run() {
        fragment.popBackStackOrDefault()
    }
}
