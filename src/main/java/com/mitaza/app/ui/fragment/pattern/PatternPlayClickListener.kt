/*
 * actionType 0 toggles playback of the pattern, and any other value opens the audio edit popup.
 * Starting playback converts the pattern list, encodes the model to JSON, passes it with the
 * optional audio file to the player, starts playback and switches the toolbar icon to stop. A
 * click while playing stops playback instead.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.utils.HapticJsonCodec
import java.io.File

class PatternPlayClickListener(val fragment: PatternFragment, val actionType: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                if (!fragment.viewModel.beforePrepareCheckHeObj()) {
                    if (!fragment.viewModel.playState) {
                        try {
                            // The audio file is used only when isHasAudio is set, and then
                            // audioPath must not be null.
                            val audioFile =
                                if (fragment.viewModel.isHasAudio) File(fragment.viewModel.audioPath!!) else null
                            val heObject = fragment.viewModel.heObject
                            heObject.convertPatternList()
                            val jsonObject = HapticJsonCodec.toJsonObject(heObject)
                            fragment.player!!.setDataSource(
                                audioFile,
                                jsonObject,
                                60
                            )
                            fragment.startPlayback()
                            fragment.topBinding!!.imageNinth.setImageResource(R.drawable.toolbar_stop)
                            fragment.viewModel.playState = true
                        } catch (e: Exception) {
                            Snackbar.make(
                                fragment.mainBinding!!.root,
                                R.string.pattern_fragment_play_invalid,
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        fragment.stopPlayback2()
                    }
                }
            }

            else -> {
                // The popup opens only if it is not already showing: the selection is cleared, the
                // popup drops below the clicked view shifted 3 dp left and 2 dp up, top controls
                // are disabled, and the dismiss and click listeners are attached.
                if (!fragment.editAudioPopupWindow.isShowing) {
                    fragment.clearSelection()
                    fragment.editAudioPopupWindow.showAsDropDown(
                        v,
                        -DensityUtils.dpToPx(3.0f).toInt(),
                        -DensityUtils.dpToPx(2.0f).toInt()
                    )
                    fragment.setTopControlsDisabled(true)
                    fragment.editAudioPopupWindow.setOnDismissListener(
                        PatternPopupDismissListener(
                            fragment
                        )
                    )
                    fragment.editAudioPopupWindow.listener = AudioEditClickListener2(fragment)
                }
            }
        }
    }
}
