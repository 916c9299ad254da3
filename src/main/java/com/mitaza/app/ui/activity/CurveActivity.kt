/*
 * Lets the user edit the points of a continuous event's curve, which arrives as JSON in the "str"
 * extra, and returns the edited event as JSON under "result" with RESULT_OK. The curve view and a
 * view pager with one page per curve point stay in step. A page selection sets the curve view's
 * selected index, and the curve view's listener callbacks write time, frequency and intensity into
 * the shared event object and then trigger a redraw. Back, the home item and a touch above the
 * root layout each leave through finishWithResult, so the edits are returned.
 */
package com.mitaza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mitaza.app.R
import com.mitaza.app.core.BaseNavigationActivity
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.ui.adapter.CurveAdapter
import com.mitaza.app.widget.pattern.CurveChangeListener
import com.mitaza.app.widget.pattern.CurveView2
import shared.app.main.ui.activity.CurvePageRefresher
import shared.app.main.ui.activity.CurveTabConfigurator
import shared.app.main.ui.activity.FinishClickListener
import shared.app.main.utils.JsonHelper

class CurveActivity : BaseNavigationActivity(), CurveChangeListener {
    val tag = javaClass.simpleName

    lateinit var event: HeContinuous
    lateinit var curveView: CurveView2
    lateinit var viewPager: ViewPager2
    /**
     * Holds the root layout's window x and y, filled in onWindowFocusChanged. Until then both are
     * 0, so the touch check in onTouchEvent cannot finish the activity.
     */
    val location = IntArray(2)

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Applies the theme only on API 26 exactly, and before super.onCreate so that it is in
        // effect when the layout is inflated.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(R.style.CurveActivityTheme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freq_intensity)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

        val str = intent.getStringExtra("str")
        // The non-null assertion throws if the caller omits the "str" extra, so every launch must
        // supply it.
        event = JsonHelper.deserializer.fromJson(str!!, HeContinuous::class.java)

        setFinishOnTouchOutside(true)

        curveView = findViewById(R.id.curveView)
        viewPager = findViewById(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val translucence = findViewById<FrameLayout>(R.id.translucence)


        curveView.setEvent(event)
        curveView.setListener(this)
        viewPager.adapter = CurveAdapter(event.parameters.curve, this)
        // With swiping off, the page changes only through the tabs or through notifySelected.
        viewPager.isUserInputEnabled = false
        // Keeps every other page alive. With 5 curve points the limit is 4, so no page is
        // recreated when the user switches points.
        viewPager.offscreenPageLimit = event.parameters.curve.size - 1
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                curveView.setSelected(position)
                curveView.invalidate()
                super.onPageSelected(position)
            }
        })

        translucence.setOnClickListener(FinishClickListener(this))

        TabLayoutMediator(
            tabLayout,
            viewPager,
            CurveTabConfigurator(this)
        ).attach()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val rootView: ConstraintLayout = findViewById(R.id.clRoot)
        // Re-read on every focus change, gained or lost, so the stored top follows the current
        // layout.
        rootView.getLocationInWindow(location)
    }

    fun finishWithResult() {
        val data = Intent()
        // Serializes the same event object that the notify callbacks mutated, so every edit made
        // in this screen is included.
        val str: String = JsonHelper.serializer.toJson(event)
        data.putExtra("result", str)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onBackPressed() {
        finishWithResult()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finishWithResult()
            }
        }
        // Returns true for every item, so no item reaches the superclass handler.
        return true
    }


    /**
     * Each notify method casts the curve element to CurvePoint, which throws ClassCastException if
     * the element at that index is of another type.
     */
    override fun notifyPointTimeChange(selected: Int, millisecond: Int) {
        Log.d(tag, "notifyPointTimeChange: index=$selected, time=$millisecond")
        (event.parameters.curve[selected] as HeContinuous.ContinuousParameters.CurvePoint).time =
            millisecond
        curveView.invalidate()
    }

    override fun notifyPointFreqChange(selected: Int, newValue: Int) {
        Log.d(tag, "notifyPointFreqChange: index=$selected, freq=$newValue")
        (event.parameters.curve[selected] as HeContinuous.ContinuousParameters.CurvePoint).frequency =
            newValue
        curveView.invalidate()
    }

    override fun notifyPointIntensityChange(selected: Int, newValue: Float) {
        Log.d(tag, "notifyPointIntensityChange: index=$selected, intensity=$newValue")
        (event.parameters.curve[selected] as HeContinuous.ContinuousParameters.CurvePoint).intensity =
            newValue
        curveView.invalidate()
    }

    /**
     * Time and intensity change together here. The page refresh is posted to run after the current
     * message, and only once an adapter exists.
     */
    override fun notifyPointScrollChange(selected: Int, time: Int, newValue: Float) {
        Log.d(
            tag,
            "notifyPointScrollChange: index=$selected, time=$time, intensity=$newValue"
        )
        (event.parameters.curve[selected] as HeContinuous.ContinuousParameters.CurvePoint).time =
            time
        (event.parameters.curve[selected] as HeContinuous.ContinuousParameters.CurvePoint).intensity =
            newValue
        if (viewPager.adapter != null) {
            viewPager.post(CurvePageRefresher(this, selected))
        }
    }

    override fun notifySelected(selected: Int) {
        viewPager.currentItem = selected
    }

    /**
     * The parameter shadows the event field. Suppose the root's top is 600 and a press lands at y
     * 450: the activity finishes with its result. A press at y 700 goes to the superclass.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val y: Int = event.y.toInt()
            val top = location[1]
            Log.d(tag, "isOutOfBounds: getTop：$top,y=$y")
            if (y < top) {
                finishWithResult()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
