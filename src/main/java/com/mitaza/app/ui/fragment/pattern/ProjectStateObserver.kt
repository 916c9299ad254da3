/*
 * Reacts to project events on the two-track fragment after closing the loading dialog. A
 * ClearEvent builds project info from the view model and returns it as the result; any other
 * event, null included, refreshes both patterns and the ratio list, and for projects not newly
 * created also updates event counts, the last-modified caption and, when audio exists, the audio
 * status.
 */
package com.mitaza.app.ui.fragment.pattern

import android.content.Intent
import androidx.lifecycle.Observer
import coil.memory.FileUtil
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.entity.type.AudioEditStatus
import com.mitaza.app.ui.fragment.pattern.viewmodel.BasePatternViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProjectStateObserver(private val fragment: DoublePatternFragment) :
    Observer<Any?> {
    override fun onChanged(o: Any?) {
        val event = o as BasePatternViewModel.PatternEvent?
        fragment.dismissLoadingDialog()
        if (event is BasePatternViewModel.PatternEvent.ClearEvent) {
            val intent = Intent()
            val info = HeProjectInfo(
                fragment.viewModel.patternName,
                fragment.viewModel.selectPosition,
                fragment.viewModel.isNewlyCreated
            )
            intent.putExtra("PatternActivity_Project", info)
            fragment.returnProjectResult(info)
        } else {
            // The views get the loaded tracks, and the ratios refresh, for every non-clear event,
            // newly created projects included.
            fragment.refreshPatterns()
            fragment.updateRatioList()
            //更新简介
            if (!fragment.viewModel.isNewlyCreated) {
                // Counts, date and audio name are filled only for existing projects; the audio
                // name is the file name from audioPath, or null.
                fragment.updateEventCounts()
                // lastmod is read as milliseconds since the epoch and shown to the minute.
                val date = Date(fragment.viewModel.lastmod)
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                fragment.bottomBinding!!.captionText.text = format.format(date)
                //设置音频
                if (fragment.viewModel.isHasAudio) fragment.updateAudioStatus(
                    AudioEditStatus.DefaultAudio,
                    fragment.viewModel.audioPath?.let { FileUtil.fileName(it) }
                )
            }
        }
    }
}
