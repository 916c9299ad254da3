/*
 * Reacts to the end of a preview playback by reading the fragment's state and scheduling follow-up
 * work on its mainHandler2. With a haptic file present, it marks a running effect as
 * play-requested and may run the reset task. Without one, hapticState acts as a countdown of
 * replays before the reset task runs.
 */
package com.mitaza.app.ui.fragment.preview

import app.log.LogWrapper

class PreviewCompletionCallback(val fragment: HapticPreviewBaseFragment)
    : (() -> Unit)  {


    override fun invoke() {
       LogWrapper.debug(fragment.logTag, "OnHeCompletion: " +  Thread.currentThread().name)
        val haptic = fragment.getHapticFile()
        val resetTask = fragment.resetTask
        val mainHandler = fragment.mainHandler2
        if (haptic != null) {
            if (fragment.isEffectPlaying) {
               fragment.isPlayRequested = true
                // The reset task is only posted when a play is pending; otherwise only the flag
                // changes.
                if (fragment.hasPendingPlay && resetTask != null) {
                    mainHandler.post(resetTask)
                }
            }
        } else {
            var currentLoop = fragment.hapticState
            // Replay after the loop interval while loops remain
            if (fragment.getHapticFile() == null && currentLoop > 0) {
                // Example: with hapticState at 2, two more completions each decrement it and
                // schedule a replay; the third finds 0 and posts resetTask.
                --currentLoop
                fragment.hapticState = currentLoop
                LogWrapper.debug(fragment.logTag,
                    "loop player " + fragment.hapticState + " getLoopInterval："+ fragment.getExtraOffset())
            // The delay is getExtraOffset() milliseconds, widened to Long by the multiplication.
            mainHandler.postDelayed({ fragment.startPlayback2() }, fragment.getExtraOffset()* 1L)
            } else {
                if (resetTask != null) {
                    mainHandler.post(resetTask)
                }
            }
        }
    }
}
