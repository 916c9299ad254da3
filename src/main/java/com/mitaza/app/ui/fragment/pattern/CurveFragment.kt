/*
 * Full-screen dialog for editing the points of one continuous haptic event, which arrives as a
 * JSON string argument and is decoded into an HeContinuous. The curve view draws the points and
 * reports edits back through CurveChangeListener. Those callbacks write time, intensity and
 * frequency into the shared event and redraw. A pager that cannot be swiped shows one page per
 * curve point and follows the curve view's selection. When the dialog is dismissed or cancelled,
 * the edited event is encoded back to JSON and handed to the save listener.
 */
package com.mitaza.app.ui.fragment.pattern

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.AppUtils
import com.mitaza.app.databinding.FragmentCurveBinding
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.ui.adapter.CurveAdapter
import com.mitaza.app.utils.HapticJsonCodec
import com.mitaza.app.widget.pattern.CurveChangeListener
import app.ui.listener.ClickDispatcher2

class CurveFragment : DialogFragment(), CurveChangeListener {


    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Receives the edited event as JSON when the dialog closes.
     */
    interface CurveSaveListener {
        fun onSaved(str: String)
    }

    var binding: FragmentCurveBinding? = null
    val TAG: String = "CurveFragment"
    /**
     * Decoded event shared by the curve view, the pager adapter and the notify callbacks. It stays
     * null until onViewCreated parses the argument.
     */
    var continuous: HeContinuous? = null
    var saveListener: CurveSaveListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        binding = FragmentCurveBinding.inflate(layoutInflater)
    }

    /**
     * Cancelling the dialog does not go through dismiss(), so the edited event is reported here as
     * well.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (continuous != null)
            saveListener?.onSaved(HapticJsonCodec.toJsonContinuous(continuous!!))

        super.onCancel(dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null;
    }

    override fun dismiss() {
        if (continuous != null)
            saveListener?.onSaved(HapticJsonCodec.toJsonContinuous(continuous!!))

        super.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCurveBinding.inflate(layoutInflater)
        return binding!!.rootLayout
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the "str" argument there is nothing to edit, so the dialog closes at once.
        // Because continuous is still null, dismiss reports nothing.
        val str = arguments?.getString("str");
        if (str == null) {
            dismiss()
            return
        }
        continuous = HapticJsonCodec.fromJsonContinuous(str)
        // The dialog fills the screen with no background and hides the status and navigation bars
        // in sticky immersive mode.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(null)
        dialog?.window?.decorView?.systemUiVisibility = ( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        binding!!.curveView.setEvent(continuous)
        binding!!.curveView.setListener(this)

        binding!!.viewPager.adapter = CurveAdapter(continuous!!.parameters.curve, this)
        // Pages change only through notifySelected. The limit keeps every other point's page
        // alive; for example, 4 points give a limit of 3.
        binding!!.viewPager.isUserInputEnabled = false
        binding!!.viewPager.offscreenPageLimit = continuous!!.parameters.curve.size - 1
        // Selecting a page highlights the matching point in the curve view and redraws it.
        binding!!.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding!!.curveView.setSelected(position)
                binding!!.curveView.invalidate()
                super.onPageSelected(position)
            }
        })
        binding!!.fragmentContainer.setOnClickListener(ClickDispatcher2(this, 11))
        // On double-track devices a title is shown, and which text it gets depends on whether the
        // event's index is 2.
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            binding!!.titleText.visibility = View.VISIBLE
            if (continuous != null && continuous!!.index == 2) {
                binding!!.titleText.text = AppUtils.getString2(2131951851)
            } else {
                binding!!.titleText.text = AppUtils.getString2(2131951850)
            }
        }
        TabLayoutMediator(binding!!.tabLayout, binding!!.viewPager, CurveTabConfigurator(this)).attach()
        binding!!.rootLayout.setOnTouchListener(CurveOutsideTouchListener(this))
        binding!!.rootLayout.post(androidx.core.widget.WindowPositionAction(this, 3))

    }

    /**
     * A drag moves both the time and the intensity of the point. Work for that index is posted to
     * the pager instead of running inside this callback, and it is skipped while no adapter is
     * set.
     */
    override fun notifyPointScrollChange(index: Int, time: Int, intensity: Float) {
        Log.d(TAG, "notifyPointScrollChange: index=$index, time=$time, intensity=${intensity}")
        continuous!!.parameters.curve[index].time = time
        continuous!!.parameters.curve[index].intensity = intensity
        if (binding!!.viewPager.adapter != null)
            binding!!.viewPager.post(CurveItemChangedRunnable(this,index))
    }

    /**
     * Single-value edits write into the shared event and only redraw the curve view; the pager is
     * not told.
     */
    override fun notifyPointTimeChange(index: Int, time: Int) {
        Log.d(TAG, "notifyPointTimeChange: index=$index, time=$time")
        continuous!!.parameters.curve[index].time = time
        binding!!.curveView.invalidate()
    }

    override fun notifyPointIntensityChange(index: Int, intensity: Float) {
        Log.d(TAG, "notifyPointIntensityChange: index=$index, intensity=$intensity")
        continuous!!.parameters.curve[index].intensity = intensity
        binding!!.curveView.invalidate()
    }

    override fun notifyPointFreqChange(index: Int, freq: Int) {
        Log.d(TAG, "notifyPointFreqChange: index=$index, freq=$freq")
        continuous!!.parameters.curve[index].frequency = freq
        binding!!.curveView.invalidate()
    }

    /**
     * The curve view's selection drives the pager, and the pager's page callback then sets the
     * selection back on the view.
     */
    override fun notifySelected(index: Int) {
        binding!!.viewPager.currentItem = index
    }

    /**
     * The home button closes through dismiss, which saves the event; every item is reported as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                dismiss()
            }
        }
        return true
    }


    val positions = IntArray(2)
}
