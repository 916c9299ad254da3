/*
 * Takes an edited continuous-event JSON string, stops playback if it is running, replaces the
 * selected pattern entry's event with the decoded value, then recomputes curve ratios and redraws
 * the pattern view.
 */
package com.mitaza.app.ui.fragment.pattern

import com.mitaza.app.utils.HapticJsonCodec

internal class ExecEditEventCallback(private val fragment: PatternFragment) : (String) -> Unit{
    override fun invoke(json: String) {
        if (fragment.viewModel.playState) { fragment.stopPlayback2() }
        val index = fragment.mainBinding!!.pattern.selected
        val list = fragment.viewModel.heObject.pattern!!
        //解析波形更新事件
        list[index].event = HapticJsonCodec.fromJsonContinuous(json)
        fragment.updateRatios()
        fragment.mainBinding!!.pattern.invalidate()
    }
}
