package haptic

import android.media.MediaMetadataRetriever
import java.io.File

/**
 * Checks that an effect's media file can be played with its haptic pattern: its length must be
 * readable and at least as long as the pattern.
 */
object MediaFormatValidator {
    fun validate(media: File, hapticDuration: Int) {
        val retriever = MediaMetadataRetriever()
        val mediaDuration = try {
            retriever.setDataSource(media.path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull()
        } finally {
            retriever.release()
        }
        requireNotNull(mediaDuration) { "cannot read the length of ${media.name}" }
        require(mediaDuration >= hapticDuration) { "${media.name} ($mediaDuration ms) is shorter than its haptic ($hapticDuration ms)" }
    }
}
