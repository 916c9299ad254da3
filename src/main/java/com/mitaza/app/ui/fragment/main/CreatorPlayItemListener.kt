/*
 * Toggles playback for a tapped row. A playing item is stopped. Otherwise any current effect is
 * stopped, the item's red point is cleared, and its audio file and haptic JSON are loaded into the
 * shared effect player at 60 and started.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.HapticJsonCodec
import app.log.LogWrapper
import player.EffectSourceLoader
import java.io.File

class CreatorPlayItemListener(
    private val fragment: CreatorFragment
) : (HeObject?, Int) -> Unit {

    override fun invoke(item: HeObject?, index: Int) {
        if (item == null) return
        
        if (!item.isPlaying) {
            try {
                if (fragment.effectPlayer!!.isPlaying()) {
                    fragment.stopEffectPlayer(false)
                }
                if (item.isShowRedPoint) {
                    fragment.viewModel.readRedPoint(item.name)
                    item.isShowRedPoint = false
                }
                fragment.viewModel.playerIndex = index
                val audioPath = item.audioPath
                // A null or empty audioPath passes no audio File to the loader.
                val localAudioFile = if (!audioPath.isNullOrEmpty()) File(audioPath) else null

                // Overlapping patterns are encoded from clippingOverlapPattern() rather than from
                // the item itself.
                val melodyJson = if (item.isPatternOverlap) {
                    HapticJsonCodec.toJsonObject(item.clippingOverlapPattern())
                } else {
                    HapticJsonCodec.toJsonObject(item)
                }
                EffectSourceLoader.setDataSource(fragment.effectPlayer!!, localAudioFile, melodyJson, 60)
                fragment.effectPlayer!!.start()

                // isPlaying is set only after start returns; any exception skips this line and is
                // logged, so the item stays marked as not playing.
                item.isPlaying = true
                LogWrapper.debug(fragment.logTag(), "player audioPath ->" + item.audioPath)
            } catch (e: Exception) {
                LogWrapper.error(fragment.logTag(), "player error", e)
            }
        } else {
            fragment.stopEffectPlayer(false)
        }
    }
}
