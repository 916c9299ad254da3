/*
 * On each index change, posts a MaxDurationRunnable with the new value to the main root view, so
 * the work runs later from the view's message queue.
 */
package com.mitaza.app.ui.fragment.pattern

import androidx.lifecycle.Observer

class PatternIndexObserver(val fragment: PatternFragment) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        fragment.mainBinding!!.root.post(
            MaxDurationRunnable(
                fragment,
                value,
                1
            )
        )
    }
}
