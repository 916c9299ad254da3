/*
 * Answers controller-section queries by delegating to the fragment, so section playing depends on
 * whether the media is video.
 */
package com.mitaza.app.ui.fragment.preview

import com.mitaza.app.widget.OnControllerSection
import kotlin.math.min

class PreviewControllerAdapter(val fragment: HapticPreviewBaseFragment): OnControllerSection {
    override fun onGetIsPlaySection(): Boolean {
        return fragment.isVideoMedia()
    }

    override fun onGetMinEndTime(i: Int): Int {
        // Clamps the end time to the fragment's maximum, e.g. 9000 with a maximum of 5000 gives
        // 5000.
        return min(i, fragment.getMaxPlayTime())
    }

    override fun onGetPlaySectionStartTime(): Int {
        return  fragment.getStartPosition()
    }
}
