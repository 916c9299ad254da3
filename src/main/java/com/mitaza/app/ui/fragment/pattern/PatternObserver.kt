/*
 * A single LiveData observer class is reused for three different fragment updates, chosen by type.
 * The caller must pair each type with the matching fragment class and value type, or the casts
 * throw.
 */
package com.mitaza.app.ui.fragment.pattern

import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.widget.GuideView
import androidx.constraintlayout.widget.ConstraintLayout

class PatternObserver(
    val fragment: BasePatternFragment,
    val type: Int
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (type) {
            // Type 0: a true value adds a full-screen guide overlay. A non-null guideView stops a
            // second overlay from being added.
            0 -> {
                val patternFragment = fragment as PatternFragment
                val show = t as Boolean
                if (show && patternFragment.guideView == null) {
                    patternFragment.guideView = GuideView(patternFragment.requireContext()).apply {
                        endListener = GuideEndListener(patternFragment)
                    }
                    patternFragment.mainBinding!!.rootView.addView(
                        patternFragment.guideView,
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                }
            }
            // Type 1: the loading dialog is always closed, and a Snackbar appears only when the
            // message is non-null.
            1 -> {
                val patternFragment = fragment as PatternFragment
                val errorMessage = t as String?
                patternFragment.dismissLoadingDialog()
                errorMessage?.apply {
                    Snackbar.make(
                        patternFragment.mainBinding!!.rootView,
                        this,
                        Snackbar.LENGTH_LONG
                    )
                        .show()
                }
            }
            else -> {
                // Any other type: the nullable status is wrapped in a runnable and posted to the
                // layout, so it runs on a later main-thread pass.
                val doublePatternFragment = fragment as DoublePatternFragment
                val status = t as Int?
                doublePatternFragment.mainBinding!!.rootLayout.post(
                    MaxDurationRunnable(doublePatternFragment, status, 0)
                )
            }
        }
    }
}
