package player

import app.haptic.DefaultMediaDelegate
import com.mitaza.app.utils.HapticConfig
import java.io.File

/**
 * Loads an effect into a media delegate: the audio file (or none) and the effect's .he JSON, played
 * at the global intensity and kept in sync with the audio when it is longer than maxSyncTime ms.
 */
object EffectSourceLoader {

    fun setDataSource(player: DefaultMediaDelegate, audio: File?, heJson: String, maxSyncTime: Int) {
        player.setDataSource(audio, heJson, maxSyncTime, HapticConfig.amplitude, 0, true)
    }
}
