package haptic

import app.haptic.DefaultMediaDelegate

/**
 * Hands a media source and its haptic source to a player in one call: full amplitude (255), no
 * frequency shift, and the haptics kept in sync with media longer than [maxSyncTime] ms.
 */
object HapticDataSource {
    fun setDataSource(player: DefaultMediaDelegate, media: Any?, haptic: Any?, maxSyncTime: Int) {
        player.setDataSource(media, haptic, maxSyncTime, 255, 0, true)
    }
}
