/*
 * Base screen for editing a pattern, holding four TimeFragment panels of which only the focused
 * one keeps its style. An audio import runs in a fixed order: a storage permission request, then
 * the system audio picker, then the resolved file path goes to the subclass's
 * importMediaAndSyncPattern. The screen is left either by returnProjectResult, which posts the
 * project as a fragment result, or by backResultCancel, which posts none. Both restore the
 * activity orientation unless the device is double-track. Each dialog helper first looks up its
 * tag in the child fragment manager and shows a new dialog only when none is found.
 */
package com.mitaza.app.ui.fragment.pattern

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.DelegateFragment
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.ui.fragment.dialog.MitaZaAgainRemindDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.import_.UriBitmapHelper
import com.mitaza.app.ui.fragment.main.DismissDialogListener
import com.mitaza.app.ui.fragment.time.TimeFragment
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.widget.GuideView
import com.mitaza.app.widget.popupwindow.EditAudioPopupWindow

abstract class BasePatternFragment : DelegateFragment(), TimeFragment.StepListener {

    /**
     * Each lazy builds its TimeFragment on first read, with its own index from 1 to 4 and this
     * fragment as step listener. The getters below return these same instances, so onViewCreated
     * adds them and focusEvent compares against them.
     */
    private val eventStartLazy = lazy { TimeFragment.newInstance(1, this) }
    private val eventDurationLazy = lazy { TimeFragment.newInstance(2, this) }
    private val eventIntensityLazy = lazy { TimeFragment.newInstance(3, this) }
    private val eventFreqLazy = lazy { TimeFragment.newInstance(4, this) }

    /**
     * Built on first read because requireContext needs an attached fragment. onDestroy reads it,
     * so it is created there if it was never used before.
     */
    private val editAudioPopupLazy = lazy { EditAudioPopupWindow(requireContext()) }
    val editAudioPopupWindow: EditAudioPopupWindow
        get() = editAudioPopupLazy.value

    val eventStart get() = eventStartLazy.value
    val eventDuration get() = eventDurationLazy.value
    val eventIntensity get() = eventIntensityLazy.value
    val eventFreq get() = eventFreqLazy.value

    /**
     * Set from outside this class; onDestroy recycles it only when it is non-null.
     */
    var guideView: GuideView? = null

    /**
     * Registered while the fragment is being constructed, because the Activity Result API requires
     * registration before the fragment reaches CREATED.
     */
    protected val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // Hides the permission hint first, whatever the outcome. Each denied entry adds text to
        // sb, and any text there means a snack is shown instead of opening the picker.
        val sb = StringBuilder()
        showPermissionHint2(false)
        it.forEach { (_, grant) ->
            if (!grant) {
                sb.append(getString(R.string.external_storage))
            }
        }
        if (sb.isNotEmpty()) {
            val tips = getString(R.string.no_permission, sb.subSequence(0, sb.length - 1))
            showSnack2(tips)
        } else {
            // Runs when no permission was denied, which includes an empty result map; Unit input
            // lets null be passed.
            chooseAudioLauncher.launch(null)
        }
    }

    /**
     * Launcher for selecting audio file.
     */
    val chooseAudioLauncher: ActivityResultLauncher<Unit> = registerForActivityResult(
        object : ActivityResultContract<Unit, String?>() {

            // Asks the system picker for any openable document whose MIME type is audio.
            override fun createIntent(context: Context, input: Unit?): Intent {
                return Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "audio/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
            }

            override fun parseResult(resultCode: Int, intent: Intent?): String? {
                // A result other than RESULT_OK gives a null uri, and resolvePath then decides
                // what null maps to; the callback below imports only a non-null path.
                val uri = intent?.data.takeIf { resultCode == Activity.RESULT_OK }
                return UriBitmapHelper.resolvePath(requireActivity(), uri)
            }
        }
    ) { path ->
        if (path != null) {
            importMediaAndSyncPattern(path)
        }
    }

    /**
     * Subclasses load the picked file at path into their pattern.
     */
    abstract fun importMediaAndSyncPattern(path: String)

    abstract fun showPermissionHint2(show: Boolean)

    abstract fun showSnack2(message: String)

    /**
     * Passes false when the fragment attaches; returnProjectResult and backResultCancel pass true
     * when leaving, except on double-track devices.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        toggleActivityOrientation(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        editAudioPopupWindow.recycle()
        guideView?.recycle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the four panels only when no child with tag "eventStart" exists yet, so a recreated
        // fragment does not add them a second time.
        if (childFragmentManager.findFragmentByTag("eventStart") == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.container_event_start, eventStart, "eventStart")
                .add(R.id.container_event_duration, eventDuration, "eventDuration")
                .add(R.id.container_event_intensity, eventIntensity, "eventIntensity")
                .add(R.id.container_event_freq, eventFreq, "eventFreq")
                .commit()
        }
    }

    /**
     * Posts RESULT_OK and the project under "requestKey" before popping, so the result is already
     * set when the back stack entry goes away.
     */
    fun returnProjectResult(project: HeProjectInfo) {
        if (!MitaZaApplication.getInstance().isDoubleTrackDevices) toggleActivityOrientation(true)
        setFragmentResult("requestKey", bundleOf("resultCode" to Activity.RESULT_OK, "data" to project))
        popBackStack2(Activity.RESULT_OK, false)
    }

    /**
     * Cancel path: pops without calling setFragmentResult, so no result is posted under
     * "requestKey".
     */
    protected fun backResultCancel() {
        if (!MitaZaApplication.getInstance().isDoubleTrackDevices) toggleActivityOrientation(true)
        popBackStackOrDefault()
    }

    fun exitWithoutSaving() = backResultCancel()

    fun focusEventFragment(fragment: TimeFragment?) = focusEvent(fragment)

    /**
     * Any child calls this when it takes focus. The other three panels get resetStyle, leaving the
     * focused one as it is; null or an unknown fragment resets all four. Example: focusing
     * eventIntensity resets eventStart, eventDuration and eventFreq.
     */
    override fun focusEvent(fragment: TimeFragment?) {
        when (fragment) {
            eventStart -> {
                eventDuration.resetStyle()
                eventIntensity.resetStyle()
                eventFreq.resetStyle()
            }

            eventDuration -> {
                eventStart.resetStyle()
                eventIntensity.resetStyle()
                eventFreq.resetStyle()
            }

            eventIntensity -> {
                eventStart.resetStyle()
                eventDuration.resetStyle()
                eventFreq.resetStyle()
            }

            eventFreq -> {
                eventStart.resetStyle()
                eventDuration.resetStyle()
                eventIntensity.resetStyle()
            }

            else -> {
                eventStart.resetStyle()
                eventDuration.resetStyle()
                eventIntensity.resetStyle()
                eventFreq.resetStyle()
            }
        }
    }

    protected fun showAudioLimitDialog(onConfirmCallback: () -> Unit) {
        val tag = "AudioLimitDialog"
        val fragmentManager = childFragmentManager
        // Nothing is shown while a dialog with this tag is already present: showing an added
        // dialog again would throw.
        var dialog = fragmentManager.findFragmentByTag(tag) as MitaZaAgainRemindDialog?

        if (dialog == null) {
            // The click first dismisses this dialog, then hands the dialog and onConfirmCallback
            // to RemindDialogConfirmClickListener.
            dialog = MitaZaAgainRemindDialog().apply {
                this.titleText = AppUtils.getString2(2131951666)
                this.messageText = AppUtils.getString2(2131951780)
                this.clickListener = View.OnClickListener {
                    dismiss()
                    // The "don't remind again" choice is stored only when it was ticked.
                    RemindDialogConfirmClickListener(this, onConfirmCallback).onClick(it)
                }
            }
            dialog.show(fragmentManager, tag)
        }
    }

    /**
     * Shows a CurveFragment whose argument "str" holds curveEventJson; its saveListener hands each
     * saved string to onCurveSaved. Nothing is created while a dialog with the tag is present.
     */
    fun showCurveEventDialog(curveEventJson: String, onCurveSaved: (String) -> Unit) {
        val tag = "CurveEventDialog"
        val fragmentManager = childFragmentManager
        var dialog = fragmentManager.findFragmentByTag(tag) as CurveFragment?
        if (dialog == null) {
            dialog = CurveFragment().apply {
                arguments = Bundle().apply { putString("str", curveEventJson) }
                saveListener = CurveSaveListener(onCurveSaved)
            }
            dialog.show(fragmentManager, tag)
        }
    }

    /**
     * Yes dismisses and runs onConfirmCallback. No cancels and then leaves the screen through
     * backResultCancel, so declining also exits without saving.
     */
    protected fun showConfirmDialog(messageString: String, onConfirmCallback: () -> Unit) {
        val context = requireActivity()
        AlertDialog.Builder(context, 2132017153).apply {
            this.setMessage(messageString)
            this.setPositiveButton(R.string.dialog_yes_save) { dialog, _ ->
                dialog.dismiss()
                onConfirmCallback()
            }
            this.setNegativeButton(R.string.dialog_no_cancel) { dialog, _ ->
                dialog.cancel()
                backResultCancel()
            }
        }.create().show()
    }

    /**
     * timeMills is a position in milliseconds, shown formatted in the confirmation message.
     */
    protected fun showRemoveEventDialog(timeMills: Int, onConfirmCallback: () -> Unit) {
        val tag = "RemoveEventDialog"
        val fragmentManager = childFragmentManager
        if (fragmentManager.findFragmentByTag(tag) as MitaZaAlertDialog? == null) {
            // Formats the time as [h:]mm:ss:SSS, dropping leading zero units
            val millisecond = timeMills % 1000
            // Converting the double back to Int truncates toward zero, which matches integer
            // division for non-negative times.
            val totalSeconds = (timeMills / 1000.0).toInt()
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600
            // TimeUtils.formatBuilder is emptied before each format call here.
            TimeUtils.formatBuilder.setLength(0)
            val time = if (hours > 0) {
                TimeUtils.formatter.format("%d:%02d:%02d:%03d", hours, minutes, seconds, millisecond).toString()
            } else if (minutes > 0) {
                TimeUtils.formatter.format("%02d:%02d:%03d", minutes, seconds, millisecond).toString()
            } else {
                TimeUtils.formatter.format("%02d:%03d", seconds, millisecond).toString()
            }
            // The negative button only dismisses the dialog; the positive button goes through
            // ConfirmCallback.
            val dialog = MitaZaAlertDialog.Builder().create(
                null,
                getString(2131951667, time),
                AppUtils.getString2(2131951775),
                AppUtils.getString2(2131951780),
                negativeListener = DismissDialogListener(),
                positiveListener = ConfirmCallback(onConfirmCallback)
            )
            dialog.show(fragmentManager, tag)
        }
    }

    /**
     * Adapts the lambda to CurveFragment's listener interface, so showCurveEventDialog can take a
     * plain function.
     */
    private class CurveSaveListener(
        private val onCurveSaved: (String) -> Unit,
    ) : CurveFragment.CurveSaveListener {
        override fun onSaved(result: String) = onCurveSaved(result)
    }

    private class ConfirmCallback(
        private val onConfirmCallback: () -> Unit,
    ) : MitaZaAlertDialog.AlertDialogListener {
        /**
         * Dismisses the dialog before running the callback, so the dismissal is already requested
         * when onConfirmCallback runs.
         */
        override fun onClick(dialog: MitaZaAlertDialog) {
            dialog.dismiss()
            onConfirmCallback()
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
