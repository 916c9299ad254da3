/*
 * Pushes a maximum duration to the timeline views, scaled against the track view's current
 * measured width. With caseId 0 the fragment is treated as a DoublePatternFragment and both
 * pattern views plus the ruler are updated; any other caseId treats it as a PatternFragment and
 * updates its one pattern view and ruler.
 */
package com.mitaza.app.ui.fragment.pattern

class MaxDurationRunnable(
    private val fragment: BasePatternFragment,
    private val duration: Int?,
    private val caseId: Int
) : Runnable {
    override fun run() {
        when (caseId) {
            0 -> {
                // A caseId that does not match the fragment's type throws ClassCastException here,
                // and a null duration throws at the first !! below.
                fragment as DoublePatternFragment
                fragment.mainBinding!!.patternViewFirst.setMaxDuration(
                    fragment.mainBinding!!.trackView.measuredWidth, duration!!
                )
                fragment.mainBinding!!.patternViewSecond.setMaxDuration(
                    fragment.mainBinding!!.trackView.measuredWidth, duration!!
                )
                fragment.mainBinding!!.timeRuler.setMaxDuration(
                    fragment.mainBinding!!.trackView.measuredWidth, duration!!
                )
            }
            else -> {
                fragment as PatternFragment
                fragment.mainBinding!!.patternView.setMaxDuration(fragment.mainBinding!!.trackView.measuredWidth, duration!!)
                fragment.mainBinding!!.timeRuler.setMaxDuration(fragment.mainBinding!!.trackView.measuredWidth, duration!!)
            }
        }
    }
}
