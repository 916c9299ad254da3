/*
 * Handles LiveData values for pattern fragments, switching on caseId. With 0 the value is an
 * optional message, shown as a long Snackbar on a DoublePatternFragment once the loading dialog
 * closes. Otherwise it is a PatternEvent for a PatternFragment: a ClearEvent returns project info
 * built from the view model, and any other event, null included, loads the view model's object
 * into the pattern view and, for projects not newly created, refreshes the summary, date caption
 * and audio status.
 */
package com.mitaza.app.ui.fragment.pattern

import androidx.lifecycle.Observer
import coil.memory.FileUtil
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.entity.type.AudioEditStatus
import com.mitaza.app.ui.fragment.pattern.viewmodel.BasePatternViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PatternObserver2(private val fragment: BasePatternFragment, private val caseId: Int) :
    Observer<Any?> {
    override fun onChanged(o: Any?) {
        when (caseId) {
            0 -> {
                fragment as DoublePatternFragment
                val s = o as String?
                fragment.dismissLoadingDialog()
                // A null message only dismisses the dialog.
                if (s != null) Snackbar.make(fragment.mainBinding!!.rootLayout, s, Snackbar.LENGTH_LONG)
                    .show()
            }
            else -> {
                fragment as PatternFragment
                val event = o as BasePatternViewModel.PatternEvent?
                fragment.dismissLoadingDialog()
                if (event is BasePatternViewModel.PatternEvent.ClearEvent) fragment.returnProjectResult(
                    HeProjectInfo(
                        fragment.viewModel.patternName,
                        fragment.viewModel.selectPosition,
                        fragment.viewModel.isNewlyCreated
                    )
                ) else {
                    fragment.mainBinding!!.patternView.setObject(fragment.viewModel.heObject)
                    if (!fragment.viewModel.isNewlyCreated) {
                        fragment.updateEventSummary()
                        val date = Date(fragment.viewModel.heObject.lastmod)
                        // Date reads lastmod as milliseconds since the epoch; the caption shows it
                        // to the minute in the yyyy-MM-dd HH:mm pattern.
                        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                        fragment.bottomBinding!!.captionText.text = format.format(date)
                        // The shown name is the file name taken from audioPath, or null when no
                        // path is set.
                        if (fragment.viewModel.isHasAudio) fragment.updateAudioStatus(
                            AudioEditStatus.DefaultAudio,
                            fragment.viewModel.audioPath?.let { FileUtil.fileName(it) }
                        )
                    }
                }
            }
        }
    }
}
