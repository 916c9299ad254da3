/*
 * Resets the fragment's playback when no resource is selected or the selected one has no
 * mediaPath.
 */
package com.mitaza.app.ui.fragment.import_

class MediaPathCheckAction(
    @JvmField val fragment: PreviewEffectHistoryFragment
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.selectRes?.mediaPath ?: fragment.resetPlayback()
    }
}
