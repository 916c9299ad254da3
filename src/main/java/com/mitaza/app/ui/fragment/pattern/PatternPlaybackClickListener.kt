/*
 * Click handler for the two-track editor's controls, chosen by action: 0 clears all selections, 1
 * toggles the first track's selection, 2 starts or stops playback, and any other action opens the
 * audio edit popup below the clicked view. The editor's playState flag tells whether playback is
 * running; starting sets it here and stopping goes through resetPlayback.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.ui.fragment.main.PopupDismissListener
import com.mitaza.app.utils.DensityUtils
import java.io.File

class PatternPlaybackClickListener(
    val fragment: DoublePatternFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action){
            0 -> {
                fragment.clearAllSelections()
            }
            1 -> {
                // 切换第一轨道的选中状态。
                val visible = !fragment.binding!!.topPanel.isSelected
                fragment.binding!!.topPanel.isSelected = visible
                fragment.binding!!.playButton.isSelected = false
                fragment.editor().playActivation(visible)
            }
            2 -> {
                // 播放/停止。
                if (!fragment.editor().beforePrepareCheckHeObj()) {
                    if (!fragment.editor().playState) {
                        try {
                            var audioFile: File? = null
                            // Audio is optional: setDataSource receives a null file when the
                            // pattern has no audio, together with the haptic JSON.
                            if (fragment.editor().isHasAudio) {
                                audioFile = File(fragment.editor().audioPath!!)
                            }
                            fragment.player!!.setDataSource(audioFile, fragment.editor().getHeObjectJson(), 60)
                            fragment.startPlayback()
                            fragment.topBinding!!.imageNinth.setImageResource(2131689585)
                            // playState is set only after setDataSource and startPlayback succeed;
                            // any exception shows a snackbar and leaves playState false.
                            fragment.editor().playState = true
                        } catch (e: Exception) {
                            Snackbar.make(fragment.binding!!.root, 2131952028, Snackbar.LENGTH_LONG).show()
                        }

                    } else {
                        fragment.resetPlayback()
                    }
                }
            }
            else -> {
                // 显示弹窗。
                if (!fragment.editAudioPopupWindow.isShowing) {
                    // No event stays selected and the audio controls are disabled while the popup
                    // is open.
                    fragment.clearAllSelections()
                    fragment.setControlsEnabled(true)
                    // The popup is shifted 3dp left and 2dp up from the clicked view; its dismiss
                    // and click listeners are attached right after it is shown.
                    val xOffset: Int = -DensityUtils.dpToPx(3f).toInt()
                    fragment.editAudioPopupWindow.showAsDropDown(view, xOffset, -DensityUtils.dpToPx(2f).toInt())
                    fragment.binding!!.htButton.isSelected = true
                    fragment.editAudioPopupWindow.setOnDismissListener(PopupDismissListener(fragment, 1))
                    fragment.editAudioPopupWindow.listener = AudioEditClickListener(fragment)
                }
            }
        }
    }
}
