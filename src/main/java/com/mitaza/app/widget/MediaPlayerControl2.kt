/*
 * Operations a controller view uses to read playback state and to seek.
 */
package com.mitaza.app.widget

interface MediaPlayerControl2 {

    fun seekToPosition(pos: Int)

    fun getDuration(): Int

    fun getCurrentEffectPosition(): Int

    fun isPlaying(): Boolean

    fun isHasEffectSource(): Boolean

    fun isVideoMedia(): Boolean

}
