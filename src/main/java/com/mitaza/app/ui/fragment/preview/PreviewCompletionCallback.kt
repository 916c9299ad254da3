package com.mitaza.app.ui.fragment.preview

import app.log.LogWrapper

class PreviewCompletionCallback(val fragment: HapticPreviewBaseFragment)
    : (() -> Unit)  {


    /**
     * Called on playback completion; all follow-up work goes through mainHandler2 instead of
     * running on the calling thread.
     */
    override fun invoke() {
       LogWrapper.debug(fragment.logTag, "OnHeCompletion: " +  Thread.currentThread().name)
        val haptic = fragment.hapticFile
        val resetTask = fragment.resetPlayTask
        val mainHandler = fragment.mainHandler2
        if (haptic != null) {
            if (fragment.isEffectPlaying) {
               fragment.isPlayRequested = true
                if (fragment.hasPendingPlay && resetTask != null) {
                    mainHandler.post(resetTask)
                }
            }
        } else {
            var currentLoop = fragment.hapticState
            // Replay after the loop interval while loops remain
            if (fragment.hapticFile == null && currentLoop > 0) {
                // Each completion uses up one loop, e.g. state 2 becomes 1 and replays; at 0 the
                // reset task runs instead.
                --currentLoop
                fragment.hapticState = currentLoop
                LogWrapper.debug(fragment.logTag,
                    "loop player " + fragment.hapticState + " getLoopInterval："+ fragment.extraOffset)
            mainHandler.postDelayed({ fragment.playHaptics() }, fragment.extraOffset* 1L)
            } else {
                if (resetTask != null) {
                    mainHandler.post(resetTask)
                }
            }
        }
    }
}
