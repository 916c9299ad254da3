/*
 * An abstract custom View that shows haptic data as it plays and leaves the drawing to subclasses
 * through drawChild. The constructor creates a VisualizerHelper and reads the styled attributes,
 * and the view registers itself as the helper's data listener. startPlay runs a
 * VisualizerTimerTask on a Timer every 20 ms. Data that reaches onHapticDataCapture is stored in
 * mVisualizerWateBytes and triggers a redraw. hide and show control whether new data is accepted,
 * and release or stopPlay cancel the timer.
 */
package com.mitaza.app.widget.visualize

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.mitaza.app.R
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.utils.mgr.HapticDataListener
import com.mitaza.app.utils.mgr.VisualizerHelper
import com.mitaza.app.utils.mgr.VisualizerTimerTask
import logging.AppLog
import java.util.Timer
import player.AudioMuteController

abstract class HapticVisualizeView : View,
    HapticDataListener {
    private var visualizerHelper: VisualizerHelper?
    private var mRect = RectF()
    var centerX: Float = 0f
    var centerY: Float = 0f
    var mSpectrumCount: Int = 0
    var mVisualizerWateBytes: Array<Int>? = null
    var mRatio: Float = 1.0f
    /**
     * The value is in pixels, converted from 1.5 dp, and is available for subclasses to draw with.
     */
    var mStrokeWidth = DensityUtils.dpToPx(1.5f)
    private var isVisualizationEnabled = true

    val isHasHaptic: Boolean
        get() = visualizerHelper?.isHasHaptic ?: false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context,
        attr,
        defStyleAttr) {
        visualizerHelper = VisualizerHelper()
        // The helper's spectrumCount and listener are assigned only when attributes are given and
        // reading them does not throw.
        if (attr != null) {
            handleStyleable(context, attr, defStyleAttr)
        }

    }

    private fun handleStyleable(context: Context, attrs: AttributeSet, defStyle: Int) {
        val a = context.theme.obtainStyledAttributes(attrs,
            R.styleable.AudioVisualizeView,
            defStyle, 0)
        try {
            // These read entries by their raw index in the styleable, so the defaults of 60 and
            // 1.0 apply when an entry is missing.
            mSpectrumCount = a.getInteger(1, 60)
            mRatio = a.getFloat(2, 1.0f)
            // Subclasses read their own attributes from the same array, which is recycled right
            // after this, so they must not keep a reference to it.
            handleAttr(a)
            visualizerHelper?.spectrumCount = mSpectrumCount
            visualizerHelper?.listener = this
        } catch (e: Exception) {
            val errorStr = "初始化异常： ${Unit}"
            AppLog.e("HapticVisualizeView", errorStr, e)
        } finally {
            a.recycle()
        }

    }

    open fun hide() {
        isVisualizationEnabled = false
    }

    open fun show() {
        isVisualizationEnabled = true
    }

    abstract fun handleAttr(a: TypedArray)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawChild(canvas)
    }

    abstract fun drawChild(canvas: Canvas)

    override fun onHapticDataCapture(
        parseData: Array<Int>?,
        current: Long,
    ) {
        // While hidden, incoming frames are dropped and the last stored frame is kept.
        if (!isVisualizationEnabled) {
            return
        }
        mVisualizerWateBytes = parseData
        // postInvalidate can be called from a thread other than the UI thread, such as a Timer
        // thread.
        postInvalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        AppLog.i("HapticVisualizeView", "onLayout ${width},${height}")
        mRect.set(0f,
            0f,
            width.toFloat(),
            height
                .toFloat())
        // For example, a 700 by 400 view gives a centre of 350, 200.
        centerX = mRect.width() / 2
        centerY = mRect.height() / 2

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val measureWidth: Int
        val measureHeight: Int
        // 期望宽度
        measureWidth = if (widthMode == MeasureSpec.EXACTLY) {
            widthSize
        } else {// wrap_content
            // AT_MOST gives 700 px capped at the size the parent offers; UNSPECIFIED gives
            // 700 px.
            if (widthMode == MeasureSpec.AT_MOST) minOf(700, widthSize) else 700
        }
        // 期望高度
        measureHeight = if (heightMode == MeasureSpec.EXACTLY) {
            // For example, EXACTLY 900 gives 900, AT_MOST 500 gives 500 and UNSPECIFIED gives 700.
            heightSize
        } else {// wrap_content
            if (heightMode == MeasureSpec.AT_MOST) minOf(700, heightSize) else 700
        }

        setMeasuredDimension(measureWidth, measureHeight)
    }

    fun playHapticData(player: AudioMuteController, heObject: HeObject) {
        visualizerHelper?.apply {
            this.heObject = heObject
            this.player = player
        }
    }

    open fun release() {
        visualizerHelper?.apply {
            timer?.cancel()
            // Unlike stopPlay, this also clears the helper's buffered data.
            dataList.clear()
        }
    }

    fun setMute(mute: Boolean) {
        visualizerHelper?.apply {
            this.mute = mute
        }
    }

    fun startPlay() {
        visualizerHelper?.apply {
            // The old timer is cancelled first so that repeated calls don't leave two timers
            // running. A new Timer is needed because a cancelled java.util.Timer refuses new
            // tasks.
            timer?.cancel()
            timer = Timer()
            // The task starts with no delay and repeats every 20 ms, which is about 50 ticks per
            // second.
            timer?.schedule(VisualizerTimerTask(this), 0, 20)
        }
    }

    fun stopPlay() {
        visualizerHelper?.apply {
            timer?.cancel()
        }
    }
}
