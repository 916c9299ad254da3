package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.ui.fragment.main.PopupDismissListener
import com.mitaza.app.utils.DensityUtils
import haptic.HapticPlayerUtils
import java.io.File

/**
 * One listener type serves several views. Action 0 leaves edit mode, 1 toggles the first track, 2
 * plays or stops, and any other value opens the popup.
 */
class PatternPlaybackClickListener(
    val fragment: DoublePatternFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action){
            0 -> {
                fragment.exitEdit()
            }
            1 -> {
                // 切换第一轨道的选中状态。
                val visible = !fragment.binding!!.topPanel.isSelected
                fragment.binding!!.topPanel.isSelected = visible
                // Selecting or deselecting the first track always clears playButton's selection.
                // playActivation receives the new topPanel state.
                fragment.binding!!.playButton.isSelected = false
                fragment.editor().playActivation(visible)
            }
            2 -> {
                // 播放/停止。
                if (!fragment.editor().beforePrepareCheckHeObj()) {
                    if (!fragment.editor().playState) {
                        try {
                            var audioFile: File? = null
                            // An audio file is passed only when the editor reports audio.
                            // Otherwise null is passed and only the haptic JSON is played.
                            if (fragment.editor().isHasAudio) {
                                audioFile = File(fragment.editor().audioPath!!)
                            }
                            HapticPlayerUtils.play(fragment.hapticPlayback!!, audioFile, fragment.editor().getHeObjectJson(), 60)
                            fragment.onPlaybackStarted()
                            fragment.topBinding!!.imageNinth.setImageResource(2131689585)
                            // playState becomes true only after play and the UI updates succeed.
                            // If any step throws, it stays false and the error snackbar is shown.
                            fragment.editor().playState = true
                        } catch (e: Exception) {
                            Snackbar.make(fragment.binding!!.root, 2131952028, Snackbar.LENGTH_LONG).show()
                        }

                    } else {
                        fragment.stopPlayback()
                    }
                }
            }
            else -> {
                // 显示弹窗。
                if (!fragment.popupMenu().isShowing) {
                    fragment.preparePopup()
                    // The dropdown is offset 3dp left and 2dp up from the anchor view.
                    val xOffset: Int = -DensityUtils.dpToPx(3f).toInt()
                    fragment.popupMenu().showAsDropDown(view, xOffset, -DensityUtils.dpToPx(2f).toInt())
                    fragment.popupShown = true
                    fragment.popupMenu().setOnDismissListener(PopupDismissListener(fragment, 1))
                    fragment.popupMenu().setListener(AudioEditClickListener(fragment))
                }
            }
        }
    }
}
