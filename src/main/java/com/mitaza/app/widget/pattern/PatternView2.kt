/*
 * Draws a timeline of haptic events from an HeObject and lets the user edit them in place. Time
 * maps to x through pixelPerMs times factor, and intensity maps to y between yOffset and the
 * bottom edge. The same mapping helpers serve drawing, hit-testing and editing, so the handles
 * that are drawn and the touch areas stay aligned. A caller sets an object with setObject, finds
 * an event with select, stores its index in selected, and then calls moveEvent, changeIntensity,
 * changeDuration or changeFrequency. Those methods change the shared event list directly and
 * return the clamped result, but they do not redraw the view themselves. Insert and move
 * operations keep events in time order, at least eventMinInterval apart and ending no later than
 * maxDuration.
 */
package com.mitaza.app.widget.pattern

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import app.haptic.render.HapticPatternUtil
import app.haptic.render.HapticPatternUtil.endTime
import app.haptic.render.HapticPatternUtil.eventDuration
import app.haptic.render.HapticPatternUtil.eventFrequency
import app.haptic.render.HapticPatternUtil.eventIntensity
import app.haptic.render.HapticPatternUtil.frequencyToLevel
import app.haptic.render.HapticPatternUtil.isContinuous
import app.log.LogWrapper
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.he.HeObject.HeEvent.HeHapticEvent.HeEventType
import com.mitaza.app.entity.he.HeTransient
import com.mitaza.app.utils.HapticJsonCodec
import kotlin.math.abs
import kotlin.math.min

/**
 * An editable view of one HeObject's event list, with each event's x span set by its start and end
 * times and its height set by its intensity.
 */
class PatternView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Most editing and hit-test methods dereference this with !!, so they need setObject to have
     * been called with an object whose pattern list is non-null. select and the drawing code
     * accept null.
     */
    private var hapticObject: HeObject? = null

    private val thumbPaint: Paint
    private val thumbSize: Float          //thumb的长度
    private val radius: Float             //绘制临时圆角矩形区域的半径
    /**
     * transIntensity2Y places intensity 100 at y = yOffset, so this band above the tallest event
     * holds the grip lines and the top of the intensity handle.
     */
    private val yOffset: Float            //绘制下边区域的y轴偏移量：间接影响选框顶部的高度

    private val linePaint: Paint          //绘制基线
    private val borderPath: Path
    private val topRegionPath: Path
    private val selectBorderPaint: Paint

    /**
     * Upper limit on the vertical thumb stroke in drawRoundSelection, which shrinks the stroke
     * further for narrower events.
     */
    private val thumbPenWidth: Float = 5F


    /**
     * Horizontal zoom, giving x = time × 3 × factor; at factor 1, 100 ms spans 300 px.
     * updateFactor and setMaxDuration raise it so the content fills a minimum width.
     */
    var factor: Float = 1F

    private val pixelPerMs: Float = 3F

    /**
     * -1 means nothing is selected. The edit methods read pattern[selected] without a range check,
     * so it must be a valid index before they are called.
     */
    var selected: Int = -1        // 当前挑选中事件索引

    /**
     * Starts from a resource value and changes only through setMaxDuration. It caps event end
     * times and sets the view width.
     */
    var maxDuration: Int = 0     // 振动事件最大时长
        private set

    /**
     * Smallest gap in ms kept between the end of one event and the start of the next by the move,
     * insert and resize code.
     */
    private val eventMinInterval: Int
    /**
     * Upper bound on a continuous event's duration, applied only when the last event grows.
     */
    private val ctsMaxDuration: Int
    /**
     * Lower bound applied when a continuous event's duration shrinks.
     */
    private val ctsMinDuration: Int

    /**
     * Spacing in ms between grid lines in onDraw. It must stay positive because the loop advances
     * only by this amount.
     */
    var divider: Int = 100        // 默认每100ms一条分隔基线
    private val transientPaint: Paint
    private val continuousPaint: Paint
    private val path: Path
    /**
     * Shared gradient stops, reused for every continuous event. drawCurve writes one color per
     * curve point.
     */
    private val colors = intArrayOf(0, 0, 0, 0) // 颜色数组
    /**
     * drawCurve overwrites every entry except the last with point time divided by duration. The
     * last entry stays at 1f.
     */
    private val positions = floatArrayOf(0.08f, 0.26f, 0.59f, 1f) // 分布位置数组
    /**
     * Maps a point frequency to alpha over a fixed RGB value. factor = (100 + f) / 200 and x = 1 −
     * (1 − factor) × 0.6. For f = 0 this gives x = 0.7 and alpha 178; f = 100 gives 255; f = −100
     * gives 102.
     */
    private fun calculateColor(frequency: Float): Int {
        val factor = (100 + frequency) / 200
        val x = 1f - (1f - factor) * 0.6f // 线性插值计算 x
        val ALPHA = (255 * x).toInt()

        // 构建带有透明度的颜色字符串
        val hexAlpha = String.format("%02X", ALPHA)
        // Only the alpha pair varies, and the six-digit RGB part is constant.
        val colorWithAlpha = String.format("#%s%s", hexAlpha, "FBE368")
        LogWrapper.Logger.debug(TAG, "calculateColor--->>> Frequency: $frequency, x: $x, factor: $factor, ALPHA: $ALPHA ---> HEX: $hexAlpha. color: $colorWithAlpha")
        // 解析颜色字符串为颜色值
        return Color.parseColor(colorWithAlpha)
    }

    /**
     * Reads size and color attributes, falling back to density-scaled defaults: 1 dp for the
     * border and 24 dp for yOffset.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PatternView)
        val borderWidth = ta.getDimension(
            R.styleable.PatternView_selectBorderWidth,
            Math.round(1f * context.resources.displayMetrics.density).toFloat()
        ).toInt()        //选择框宽度
        val lineColor = ta.getColor(
            R.styleable.PatternView_lineColor,
            context.getColor(R.color.color_line)
        )        //基线颜色
        yOffset = ta.getDimension(
            R.styleable.PatternView_yOffset,
            Math.round(24f * context.resources.displayMetrics.density).toFloat()
        )        //距离当前基线的偏移量

        // The TypedArray is recycled before any other setup, since every attribute has already
        // been read.
        ta.recycle()

        selectBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        selectBorderPaint.style = Paint.Style.STROKE
        selectBorderPaint.color = context.getColor(R.color.theme_d)
        selectBorderPaint.strokeWidth = borderWidth.toFloat()

        transientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        transientPaint.style = Paint.Style.FILL
        transientPaint.color = context.getColor(R.color.color_vibration_mask)
        continuousPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        path = Path()


        borderPath = Path()
        topRegionPath = Path()

        //基线画笔
        linePaint = Paint()
        linePaint.style = Paint.Style.FILL
        linePaint.color = lineColor
        linePaint.strokeWidth = borderWidth.toFloat()

        // 14 dp and 10 dp scaled by screen density, so the handles keep the same physical size
        // across screens.
        thumbSize = context.resources.displayMetrics.density * 14f
        radius = context.resources.displayMetrics.density * 10f

        thumbPaint = Paint()
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.strokeWidth = 5f
        thumbPaint.strokeCap = Paint.Cap.ROUND
        thumbPaint.color = context.getColor(R.color.color_white)

        // Timing limits come from integer resources, in the same ms units as event times.
        maxDuration = context.resources.getInteger(R.integer.me_max_duration)
        eventMinInterval = context.resources.getInteger(R.integer.me_min_interval)
        ctsMaxDuration = context.resources.getInteger(R.integer.cts_max_duration)
        ctsMinDuration = context.resources.getInteger(R.integer.cts_min_duration)
    }

    // 将时间映射为屏幕坐标
    private fun transTime2X(time: Int): Float {
        // Produces the same value as transTime2Dis, because the origin is at time 0.
        return time * pixelPerMs * factor
    }

    // 将屏幕坐标映射为时间
    private fun transX2Time(x: Float): Int {
        // Inverse of transTime2X, rounded to whole ms. At factor 1, x = 301 gives 100 ms.
        return Math.round(x / (pixelPerMs * factor))
    }

    // 将强度映射为屏幕坐标
    private fun transIntensity2Y(intensity: Int): Float {
        // Linear map from intensity 0..100 onto y from the bottom edge up to yOffset. With height
        // 324 and yOffset 24: 100 → 24, 50 → 174, 0 → 324.
        return yOffset + (height - yOffset) * (100 - intensity) / 100
    }

    // 将点强度映射为屏幕坐标
    private fun transPointIntensity2Y(intensity: Int, pointInt: Float): Float {
        // The curve point's value scales the event intensity before mapping. With point 0.5 and
        // intensity 80 the product is 40, so y = 24 + 300 × 0.6 = 204 for the sizes above.
        return yOffset + (height - yOffset) * (100 - pointInt * intensity) / 100
    }

    // 将距离映射为强度
    private fun transDis2Intensity(dis: Float): Int {
        // Converts a vertical pixel distance to intensity points over the drawable height, and the
        // sign of dis carries through. A 150 px distance over 300 px gives 50.
        return Math.round((dis / (height - yOffset)) * 100)
    }

    // 将y轴坐标映射为点强度
    private fun transY2PointIntensity(intensity: Int, y: Float): Float {
        // Algebraic inverse of transPointIntensity2Y: it recovers the point multiplier from a y
        // coordinate and the event intensity.
        return (100 - 100 * (y - yOffset) / (height - yOffset)) / intensity
    }

    // 将距离映射为时间
    private fun transDis2Time(dis: Float): Int {
        // Same rounding as transX2Time, applied to a distance rather than a position.
        return Math.round(dis / (pixelPerMs * factor))
    }

    // 将时间映射为距离
    private fun transTime2Dis(time: Int): Float {
        return time * pixelPerMs * factor
    }

    // 检查是否超过最大时间
    private fun checkGreaterThanMaxDuration(duration: Int): Boolean {
        // Strictly greater, so an event ending exactly at maxDuration is allowed. On rejection it
        // also shows a snackbar as a side effect.
        if (duration > maxDuration) {
            Snackbar.make(this, resources.getString(R.string.exceed_max_time), Snackbar.LENGTH_LONG).show()
            return true
        }
        return false
    }

    // 设置视图宽度
    private fun setViewWidth() {
        // Needs non-null layoutParams, so the view must already have a parent. With maxDuration
        // 1000 and factor 1 the width is 3000 px.
        val params = layoutParams
        params.width = Math.round(maxDuration * pixelPerMs * factor)
        layoutParams = params
    }

    // 更新缩放因子
    fun updateFactor(minWidth: Int, factor: Float) {
        // If the full timeline would be narrower than minWidth, it picks the factor that fills
        // minWidth exactly. For maxDuration 200 and minWidth 1080, 600 < 1080, so factor = 1.8.
        // This does not resize the view.
        if (maxDuration * pixelPerMs * factor < minWidth) {
            val newFactor = minWidth / (maxDuration * pixelPerMs)
            this.factor = newFactor
        } else {
            this.factor = factor
        }
    }

    // 设置最大持续时间
    fun setMaxDuration(minWidth: Int, maxDuration: Int) {
        // Can only raise factor, never lower it. The width is reapplied afterwards so the layout
        // matches the new range.
        this.maxDuration = maxDuration
        if (maxDuration * pixelPerMs * factor < minWidth) {
            val newFactor = minWidth / (maxDuration * pixelPerMs)
            this.factor = newFactor
        }
        setViewWidth()
    }


    // 选择事件
    fun select(x: Float, y: Float): Int {
        // Returns the first index whose body or intensity handle contains the point, so the
        // earlier event wins where handles overlap. It does not update selected.
        this.hapticObject?.let {
            for (i in 0 until it.pattern!!.size) {
                val event = it.pattern!![i]
                val rect = getEventRect(event)
                val bRect = getIntensityChangeRect(event)

                if (rect.contains(x, y) || bRect.contains(x, y)) {
                    return i
                }
            }
        }
        return -1
    }

    // 判断是否点中已选事件
    fun isSelectEvent(x: Float, y: Float): Boolean {
        // Tests only the body rectangle, not the handle band above it.
        if (selected != -1 && selected <= hapticObject!!.pattern!!.size - 1) {
            val result = getEventRect(hapticObject!!.pattern!![selected]).contains(x, y)
            return result
        }
        return false
    }

    // 判断是否在强度调整区域
    fun isChangeIntensity(x: Float, y: Float): Boolean {
        // Clicks in the band from yOffset above the event top to yOffset below it count as an
        // intensity drag.
        if (selected == -1 || selected > hapticObject!!.pattern!!.size - 1) {
            return false
        }
        return getIntensityChangeRect(hapticObject!!.pattern!![selected]).contains(x, y)
    }

    // 判断是否在时长调整区域
    fun isChangeDuration(x: Float, y: Float): Boolean {
        if (selected == -1 || selected > hapticObject!!.pattern!!.size - 1) {
            return false
        }

        // Transient events have no duration handle, so only continuous events can match.
        if (hapticObject!!.pattern!![selected].event!!.eventType == HeEventType.TRANSIENT) {
            return false
        }
        return isInDurationRect(hapticObject!!.pattern!![selected].event as HeContinuous, x, y)

    }

    // 移动事件
    fun moveEvent(dis: Float): Int {
        // Converts pixels to ms and delegates to the Int overload, which treats the value as an
        // offset from the current start. The return value is the new absolute start time.
        val delta = transDis2Time(dis) // 将距离转换为时间
        LogWrapper.Logger.debug(TAG, "moveEvent: delte=$delta")
        return moveEvent(delta)
    }

    // 改变强度
    fun changeIntensity(dis: Float): Int {
        // Returns the new absolute intensity after clamping, not the delta.
        val delta = transDis2Intensity(dis) // 将距离转换为强度
        LogWrapper.Logger.debug(TAG, "changeIntensity: distance=$dis,delta=$delta")
        return changeIntensity(delta)
    }

    // 改变持续时间
    fun changeDuration(distance: Float, ratio: List<Float>): Int {
        // ratio gives each curve segment's share of the duration and is passed on unchanged.
        val durationDelta = transDis2Time(distance)
        return changeDuration(durationDelta, ratio)
    }

    // 改变频率
    fun changeFrequency(delta: Int): Int {
        // Clamps the target to 0..100 and returns early if nothing changes. For a transient event,
        // the value returned by frequencyToLevel is compared with eventDuration, and the
        // difference d is treated as growth of the event's length.
        val pattern = hapticObject!!.pattern!![selected]
        val frequency = pattern.eventFrequency()
        var dest = frequency + delta
        if (dest < 0) {
            dest = 0
        } else if (dest > 100) {
            dest = 100
        }

        LogWrapper.Logger.debug(TAG, "changeFrequency: current:$frequency,dest=$dest")
        if (dest == frequency) {
            return dest
        }
        when (pattern.event!!.eventType) {
            HeEventType.TRANSIENT -> {
                val level = dest.frequencyToLevel()
                val d = level - pattern.eventDuration()
                if (selected < hapticObject!!.pattern!!.size - 1) {
                    val nextPattern = hapticObject!!.pattern!![selected + 1]
                    // Free space before the next event. With end 200, interval 10 and next start
                    // 230 this is 20. A d of 35 leaves dd = 15, so every later event moves 15 ms
                    // right.
                    val space =
                        nextPattern.event!!.relativeTime - eventMinInterval - pattern.endTime()
                    LogWrapper.Logger.debug(TAG, "changeFrequency:room:$space")
                    if (space < d) {
                        val dd = d - space
                        LogWrapper.Logger.debug(TAG, "changeFrequency: d:$dd")
                        if (dd > 0) {
                            // Checks the last event's end after the shift first, so on rejection
                            // nothing has moved and the old frequency is returned.
                            if (hapticObject!!.pattern!![hapticObject!!.pattern!!.size - 1].endTime() + dd > maxDuration) {
                                return frequency
                            }
                            for (i in selected + 1 until hapticObject!!.pattern!!.size) {
                                val shiftPattern = hapticObject!!.pattern!![i]
                                shiftPattern.event!!.relativeTime += dd
                            }
                        }
                    }
                    (pattern.event as HeTransient).parameters.frequency = dest
                } else {
                    // For the last event only maxDuration limits growth. If the room is smaller
                    // than d, the old frequency is written back and returned.
                    val room = maxDuration - pattern.endTime()
                    LogWrapper.Logger.debug(TAG, "changeFrequency:room:$room")
                    if (room < d) {
                        (pattern.event as HeTransient).parameters.frequency = frequency
                        return frequency
                    }
                }
                (pattern.event as HeTransient).parameters.frequency = dest
            }

            // A continuous event's timing does not depend on frequency, so only the value changes.
            HeEventType.CONTINUOUS -> (pattern.event as HeContinuous).parameters.frequency = dest
            else -> {}
        }
        return dest
    }

    // 拷贝事件
    fun copy(srcPosition: Int): Boolean {
        // Serialises the source event and parses it back into newPattern. The result is then
        // placed in the first gap after the source's end time.
        val pattern = hapticObject!!.pattern!![srcPosition]
        val newPattern = HapticJsonCodec.fromJsonEvent(HapticJsonCodec.toJsonEvent(pattern))
        return insertForTail(false, pattern.endTime(), newPattern)
    }

    // 拷贝事件
    fun copy(relativeTime: Int, pattern: HeObject.HeEvent): Boolean {
        // Same JSON round trip as the index overload, but inserts at a time the caller chooses.
        val newPattern = HapticJsonCodec.fromJsonEvent(HapticJsonCodec.toJsonEvent(pattern))
        return insertForTail(false, relativeTime, newPattern)
    }


    // 插入事件到尾部或指定时间
    fun insertForTail(currentTime: Boolean, time: Int, pattern: HeObject.HeEvent): Boolean {
        // When currentTime is true, time is ignored and the event is appended eventMinInterval
        // after the last end, or at 0 if the list is empty.
        if (currentTime) {
            val index = hapticObject!!.pattern!!.size - 1
            if (index == -1) {
                pattern.event!!.relativeTime = 0
            } else {
                val lastPattern = hapticObject!!.pattern!![index]
                pattern.event!!.relativeTime = lastPattern.endTime() + eventMinInterval
            }
            // Runs before the add, so a rejected event is never inserted.
            if (checkGreaterThanMaxDuration(pattern.endTime())) {
                return false
            }

            hapticObject!!.pattern!!.add(index + 1, pattern)
        } else {
            val patterns = hapticObject!!.pattern!!
            // A negative index is handled by appending. A non-negative index names the event the
            // copy must fit in front of.
            val index = HapticPatternUtil.findIndexAtTime(patterns, time)
            if (index < 0) {
                // 添加到事件列表末尾，调整偏移时间
                pattern.event!!.relativeTime = time + eventMinInterval
                // Only the new event's end is checked, since no other event moves in this case.
                if (checkGreaterThanMaxDuration(pattern.endTime())) {
                    return false
                }
                hapticObject!!.pattern!!.add(pattern)
                return true
            }
            // The copy starts eventMinInterval after time and must end eventMinInterval before
            // event e. If the gap holds it, nothing moves; otherwise e and every later event shift
            // right by d. Example: time 500, interval 10, copy 100 ms, e at 550 gives d = 70.
            val e = hapticObject!!.pattern!![index]
            val copyDuration = pattern.eventDuration()
            if (e.event!!.relativeTime - time >= copyDuration + 2 * eventMinInterval) {
                pattern.event!!.relativeTime = time + eventMinInterval
                hapticObject!!.pattern!!.add(index, pattern)
            } else {
                val d = copyDuration + 2 * eventMinInterval + time - e.event!!.relativeTime
                pattern.event!!.relativeTime = time + eventMinInterval
                // Checks the shifted last end before any event moves, so a rejection leaves the
                // list unchanged.
                if (checkGreaterThanMaxDuration((hapticObject!!.pattern!![hapticObject!!.pattern!!.size - 1]).endTime() + d)) {
                    return false
                }
                // The shift starts at index, so e itself moves too, and the copy goes into the gap
                // in front of it.
                for (i in index until hapticObject!!.pattern!!.size) {
                    hapticObject!!.pattern!![i].event!!.relativeTime =
                        hapticObject!!.pattern!![i].event!!.relativeTime + d
                }
                hapticObject!!.pattern!!.add(index, pattern)
            }
        }
        return true
    }

    // 移动事件
    fun moveEvent(delta: Int): Int {
        // Clamps the new start to [min, max]. min is the previous end plus the interval, or 0 for
        // the first event. max is the next start minus the interval, or maxDuration, minus the
        // duration so the end also fits. Example: previous ends at 100, interval 10, next at 400,
        // duration 50, giving a window of [110, 340]. From a start of 200, a delta of 200 ends at
        // 340.
        var dest = delta
        val srcPattern = hapticObject!!.pattern!![selected]
        val src = srcPattern.event!!.relativeTime
        val duration = srcPattern.eventDuration()
        var min = 0
        if (selected >= 1) {
            val prePattern = hapticObject!!.pattern!![selected - 1]
            min = prePattern.endTime() + eventMinInterval
        }
        var max = maxDuration
        if (selected != hapticObject!!.pattern!!.size - 1) {
            val nextPattern = hapticObject!!.pattern!![selected + 1]
            max = nextPattern.event!!.relativeTime - eventMinInterval
        }
        max -= duration
        LogWrapper.Logger.debug(TAG, "moveEvent: min=$min,max=$max")
        val target = src + dest
        // The upper bound is tested first, so if the window is inverted the result is max.
        when {
            target > max -> dest = max
            target >= min -> dest = target
            else -> dest = min
        }
        srcPattern.event!!.relativeTime = dest
        return dest
    }

    // 释放资源
    fun release() {
        // Empties the pattern list of the object given to setObject, not a private copy, and then
        // drops the reference. hapticObject must be non-null.
        hapticObject!!.pattern!!.clear()
        hapticObject = null
    }

    /**
     * 改变持续时间
     * @param delta 持续时间变化量
     * @param ratio 变换比率
     * @return 改变后的持续时间
     */
    fun changeDuration(delta: Int, ratio: List<Float>): Int {
        // The cast requires the selected event to be continuous. The curve is rebuilt from ratio,
        // which must have at least curve.size − 1 entries.
        val pattern = hapticObject!!.pattern!![selected] // 获取选中的事件
        val duration = pattern.eventDuration() // 获取事件的持续时间
        val ce = pattern.event as HeContinuous // 获取持续事件
        val curve = ce.parameters.curve!! // 获取曲线
        var dest = duration + delta // 计算新的持续时间

        // On growth, the last event is limited by both maxDuration and ctsMaxDuration. Any other
        // event is limited only by the gap to the next event.
        if (delta > 0) {
            val max: Int
            if (selected == hapticObject!!.pattern!!.size - 1) {
                max = min(maxDuration - ce.relativeTime, ctsMaxDuration)
            } else {
                val nextPattern = hapticObject!!.pattern!![selected + 1]
                max = nextPattern.event!!.relativeTime - eventMinInterval - ce.relativeTime

            }
            LogWrapper.Logger.debug(TAG, "changeDuration: max=$max")
            if (dest > max) {
                dest = max
            }

            LogWrapper.Logger.debug(TAG, "changeDuration: target=$dest")
            ce.duration = dest // 设置事件的持续时间

            // Each point is the previous point plus round(share × dest). With ratio [0.25, 0.5,
            // 0.25] and dest 200, the times become 0, 50, 150 and 200.
            curve[0].time = 0
            for (i in 1 until curve.size) {
                val t = Math.round(ratio[i - 1] * dest)
                LogWrapper.Logger.debug(TAG, "changeDuration: t=$t")
                curve[i]!!.time = curve[i - 1]!!.time + t // 更新曲线上的时间点
            }
        } else {
            // On shrink only ctsMinDuration bounds the result, since a shorter event cannot
            // collide with its neighbours.
            if (dest < ctsMinDuration) {
                dest = ctsMinDuration
            }
            LogWrapper.Logger.debug(TAG, "changeDuration: target=$dest")
            ce.duration = dest // 设置事件的持续时间


            LogWrapper.Logger.debug(TAG, "ratio:$ratio")
            LogWrapper.Logger.debug(TAG, "curve.size():${curve.size}")
            curve[0].time = 0

            // Segments that would round to 1 ms or less are pinned at 1 ms. The rest share the
            // remaining time in proportion to their ratios.
            val remainLimitList = ArrayList<Boolean>()
            val deltaList = ArrayList<Int>()
            for (i in ratio.indices) {
                var usethisT = Math.round(ratio[i] * dest)
                val remain: Boolean
                // 过短的片段至少保留1ms
                if (usethisT <= 1) {
                    usethisT = 1
                    remain = true
                } else {
                    remain = false
                }
                deltaList.add(usethisT)
                remainLimitList.add(remain)
            }
            LogWrapper.Logger.debug(TAG, "useLimitList:${remainLimitList.toString()}")
            LogWrapper.Logger.debug(TAG, "deltaList:${deltaList.toString()}")

            // Example with ratio [0.002, 0.498, 0.5] and dest 100: the first segment is pinned at
            // 1, leaving destMinus 99 and ratioMinus 0.998. The other two become round(49.4) = 49
            // and round(49.6) = 50, giving times 0, 1, 50 and 100.
            var ratioMinus = 1.0f
            var destMinus = dest
            for (i in ratio.indices) {
                if(remainLimitList[i]) {
                    destMinus -= deltaList[i]
                    ratioMinus -= ratio[i]
                }
            }
            for (i in ratio.indices) {
                val realT = deltaList[i]
                if(!remainLimitList[i]) {
                    val realM = ratio[i]/ratioMinus
                    val t = Math.round(realM * destMinus)
                    curve[i + 1].time = curve[i].time + t // 更新曲线上的时间点
                } else {
                    curve[i + 1].time = curve[i].time + realT // 更新曲线上的时间点
                }

            }
        }

        // Forces the last point onto the duration so rounding cannot leave the curve's end away
        // from the event's end.
        curve[curve.size - 1].time = dest

        return dest
    }


    /***
     * 渲染编辑面板，绘制基线，
     */
    public override fun onDraw(canvas: Canvas) {
        // Drawing order is grid lines, then events, then the selection overlay, so the handles sit
        // on top.
        super.onDraw(canvas)
        // 根据分割线的设置绘制网格基线
        var dv = 0
        while (dv < maxDuration) {
            val x = dv * pixelPerMs * factor
            canvas.drawLine(
                x,
                0f,
                x,
                height.toFloat(),
                linePaint
            )
            dv += divider
        }

        drawPatternWithSelected(canvas)

        // Guards against null and out-of-range values, unlike the edit methods, because drawing
        // can happen at any time.
        val drawn = hapticObject?.pattern
        if (selected != -1 && drawn != null && selected < drawn.size) {
            drawSelectionArea(canvas, drawn[selected])
        }

    }


    // 绘制带有选中的区域
    private fun drawPatternWithSelected(canvas: Canvas) {
        // Every event except the selected one is drawn with mask true, which dims it.
        this.hapticObject?.let{
            if (it.pattern != null && it.pattern!!.size != 0) {
                for (idx in 0 until it.pattern!!.size) {
                    val pattern = it.pattern!![idx]
                    when (pattern.event!!.eventType) {
                        HeEventType.TRANSIENT -> {
                            drawTransient(canvas, pattern.event as HeTransient, idx != selected)
                        }

                        HeEventType.CONTINUOUS -> {
                            drawContinuous(canvas, pattern.event as HeContinuous, idx != selected)
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    // 绘制单个瞬态事件
    fun drawTransient(canvas: Canvas, transient: HeTransient, mask: Boolean) {
        // A filled box from start to end x, one pixel short of the end, with its top at the
        // intensity level.
        val startTime = transient.relativeTime
        val endTime = transient.relativeTime + transient.parameters!!.duration
        val intensity = transient.parameters!!.intensity

        val left = transTime2X(startTime)
        val right = transTime2X(endTime) - 1
        var top = transIntensity2Y(intensity)
        val bottom = transIntensity2Y(0)

        // 如果强度为0，设置顶部坐标为底部坐标减去10
        if (intensity == 0) {
            // A zero-intensity transient would have no height, so it gets a 10 px strip above the
            // baseline.
            top = bottom - 10
        }

        // Alpha is set on the shared paint for each event, because the previous event's value
        // would otherwise carry over.
        if (mask) {
            transientPaint.alpha = 80 // 设置蒙层透明度
        } else {
            transientPaint.alpha = 255 // 设置完全不透明
        }

        // 绘制矩形表示瞬态事件
        canvas.drawRect(left, top, right, bottom, transientPaint)
    }

    // 绘制连续事件
    fun drawContinuous(canvas: Canvas, continuous: HeContinuous, mask: Boolean) {
        // Passes offset 0, so the curve sits at its real time position.
        val intensity = continuous.parameters!!.intensity
        val time = continuous.relativeTime

        // Set paint alpha based on dimmed state
        if (mask) {
            continuousPaint.alpha = 80
        } else {
            continuousPaint.alpha = 255
        }

        drawCurve(canvas, continuous, intensity, time, 0f, continuousPaint)
    }

    // 绘制曲线
    fun drawCurve(
        canvas: Canvas,
        continuous: HeContinuous,
        intensity: Int,
        time: Int,
        offset: Float,
        paint: Paint
    ) {
        // Builds a closed path through the curve points, with a horizontal gradient from the first
        // point's x to the last. Each point's color comes from its own frequency.
        var startX = 0f
        var endX = 0f
        var lastY = 0f
        var zeroIntensity = true

        path.reset()
        val points = continuous.parameters!!.curve

        // Calculate path and colors based on points
        for (i in points!!.indices) {
            val pointTime = points[i]!!.time + time
            val x = transTime2X(pointTime) + offset
            val y = transPointIntensity2Y(intensity, points[i]!!.intensity)
            // A point at time 0 starts the path, and each later point is joined with a line. The
            // path closes straight back to the start.
            if (points[i]!!.time == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }

            if (i == 0) {
                startX = x
                lastY = y
            } else if (i == points.size - 1) {
                endX = x
            }

            colors[i] = calculateColor(points[i]!!.frequency.toFloat())
            // zeroIntensity stays true only when every point's product with the event intensity is
            // 0.
            if (points[i]!!.intensity * intensity > 0) {
                zeroIntensity = false
            }
        }

        // Calculate positions based on point times
        for (i in 0 until points.size - 1) {
            // Stop position = point time / event duration. Times 0, 50 and 150 with duration 200
            // give 0, 0.25 and 0.75, and the last stop stays at 1.
            val ratio = points[i]!!.time.toFloat() / continuous.duration
            positions[i] = abs(ratio)
        }

        path.close()

        // Set shader to paint
        val shader = LinearGradient(startX, 0f, endX, 0f, colors, positions, Shader.TileMode.CLAMP)
        // Replaces the shader on the shared paint each time, so every continuous event gets its
        // own gradient.
        paint.shader = shader

        // Draw path or rectangle based on points
        if (zeroIntensity) {
            // With no visible height, a 10 px strip above the first point's y is drawn instead of
            // the flat path.
            canvas.drawRect(startX, lastY - 10f, endX, lastY, paint)
        } else {
            canvas.drawPath(path, paint)
        }
    }

    /**
     * 基于传入的patterns指绘制拖拽区域的选择框
     * @param canvas 要绘制的画布
     * @param pattern 要绘制的模式
     */
    @Deprecated("Deprecated in Java")
    fun drawRoundSelection(canvas: Canvas, pattern: HeObject.HeEvent) {
        // Outlines the event from yOffset above its top down to the baseline, with rounded top
        // corners. It adds a top band, a right-side duration box for continuous events, and thumb
        // lines.
        val left = pattern.event!!.relativeTime
        val right = pattern.endTime()
        val intensity = pattern.eventIntensity()

        val startX = transTime2X(left) // 起始x坐标
        val endX = transTime2X(right) // 结束x坐标
        val y1 = transIntensity2Y(intensity) // y1坐标
        val y2 = transIntensity2Y(0) // y2坐标

        // 样式1：主体区域
        selectBorderPaint.style = Paint.Style.STROKE
        this.borderPath.reset()
        this.borderPath.moveTo(startX, y1 - this.yOffset + this.radius)
        // Corners get full radius arcs only when the event is wider than two radii. Otherwise one
        // curve meets at the middle.
        if (endX - startX > 2 * this.radius) {
            this.borderPath.quadTo(startX, y1 - this.yOffset, startX + this.radius, y1 - this.yOffset)
            this.borderPath.lineTo(endX - this.radius, y1 - this.yOffset)
        } else {
            this.borderPath.quadTo(
                startX, y1 - this.yOffset, (endX + startX) / 2, y1 - this.yOffset
            )
        }
        this.borderPath.quadTo(endX, y1 - this.yOffset, endX, y1 - this.yOffset + this.radius)
        this.borderPath.lineTo(endX, y2)
        this.borderPath.lineTo(startX, y2)
        this.borderPath.close()
        canvas.drawPath(this.borderPath, selectBorderPaint) // 绘制路径
        // 样式2：选中区域
        this.topRegionPath.reset()
        this.topRegionPath.moveTo(startX, y1 - this.yOffset + this.radius)
        if (endX - startX > 2 * this.radius) {
            this.topRegionPath.quadTo(
                startX,
                y1 - this.yOffset,
                startX + this.radius,
                y1 - this.yOffset
            )
            this.topRegionPath.lineTo(endX - this.radius, y1 - this.yOffset)
        } else {
            this.topRegionPath.quadTo(
                startX, y1 - this.yOffset, (endX + startX) / 2, y1 - this.yOffset
            )
        }
        this.topRegionPath.quadTo(endX, y1 - this.yOffset, endX, y1 - this.yOffset + this.radius)
        this.topRegionPath.lineTo(endX, y1)
        this.topRegionPath.lineTo(startX, y1)
        this.topRegionPath.close()
        canvas.drawPath(this.topRegionPath, selectBorderPaint)

        if (pattern.isContinuous()) {
            selectBorderPaint.style = Paint.Style.STROKE
            if (endX > startX + this.yOffset) {
                canvas.drawRect(endX - this.yOffset, y1, endX, y2, selectBorderPaint)
            } else {
                canvas.drawRect(startX, y1, endX, y2, selectBorderPaint)
            }

        }
        // The thumb is thumbSize long when the event is wider than five thumbs. Otherwise it
        // covers the middle 20 percent of the event.
        if ((endX - startX) * 0.2f > this.thumbSize) {
            canvas.drawLine(
                (endX - startX) / 2f + startX - this.thumbSize / 2, y1 - this.yOffset / 2f,
                (endX - startX) / 2f + startX + this.thumbSize / 2, y1 - this.yOffset / 2f,
                thumbPaint
            )
        } else {
            canvas.drawLine(
                (endX - startX) * 0.4f + startX, y1 - this.yOffset / 2f,
                (endX - startX) * 0.6f + startX, y1 - this.yOffset / 2f,
                thumbPaint
            )
        }

        if (pattern.isContinuous()) {
            val x: Float = if (endX - startX > this.yOffset) {
                endX - this.yOffset / 2
            } else {
                (endX + startX) / 2
            }

            // This width change stays on thumbPaint and applies to all later drawing with it.
            thumbPaint.strokeWidth = min(thumbPenWidth, (endX - startX).toFloat())

            if ((y2 - y1 + yOffset) * .2f > thumbSize) {
                canvas.drawLine(
                    x, y2 - (y2 - y1 + yOffset) / 2f - thumbSize / 2.0f,
                    x,  thumbSize / 2.0f + (y2 - (y2 - y1 + yOffset) / 2f),
                    thumbPaint
                )

            } else {
                canvas.drawLine(
                    x,  y2 - (y2 - y1 + yOffset) * .4f,
                    x,  y2 - (y2 - y1 + yOffset) * .6f,
                    thumbPaint
                )
            }

        }
    }

    private fun drawSelectionArea(
        canvas: Canvas,
        pattern: HeObject.HeEvent
    ) {
        // Draws the selected event's body outline, two horizontal grip lines in the band above its
        // top and, for continuous events, two vertical grips just right of its end.
        val left = pattern.event!!.relativeTime
        val right = pattern.endTime()
        val intensity = pattern.eventIntensity()

        val startX = transTime2X(left)
        val endX = transTime2X(right)
        val topY = transIntensity2Y(intensity)
        val bottomY = transIntensity2Y(0)

        //样式1：选中区域 把单边抽象为线, 上下摆放整个抽象线
        canvas.drawRect(startX, topY, endX, bottomY, selectBorderPaint)
        LogWrapper.Logger.debug(TAG, " 刻短信号选择框top:"+topY+"bottom："+bottomY+"yOffset:"+yOffset)
        // On events wider than thumbSize the grips are 2 × thumbSize long and centred. Otherwise
        // they span the event's width.
        if ((endX - startX) > this.thumbSize) {
            canvas.drawLine(
                (endX - startX) / 2f + startX - this.thumbSize, topY -  this.yOffset / 1.5f,
                (endX - startX) / 2f + startX + this.thumbSize, topY - this.yOffset / 1.5f,
                thumbPaint
            )
            canvas.drawLine(
                (endX - startX) / 2f + startX - this.thumbSize, topY - this.yOffset / 3f,
                (endX - startX) / 2f + startX + this.thumbSize, topY - this.yOffset / 3f,
                thumbPaint
            )
        }else{
            canvas.drawLine(
                startX, topY - this.yOffset / 1.5f,
                endX, topY - this.yOffset / 1.5f,
                thumbPaint
            )
            canvas.drawLine(
                startX, topY - this.yOffset / 3f,
                endX, topY - this.yOffset / 3f,
                thumbPaint
            )

        }

        // The vertical grips sit at endX + yOffset / 3 and endX + yOffset / 1.5. isInDurationRect
        // extends yOffset past endX to include them.
        if (pattern.isContinuous()) {
            // 连续事件右侧的拖拽手柄
            if (bottomY - topY > thumbSize) {
                canvas.drawLine(
                    endX + this.yOffset / 1.5f, topY + (bottomY - topY) / 2f - this.thumbSize,
                    endX + this.yOffset / 1.5f, topY + (bottomY - topY) / 2f + this.thumbSize,
                    thumbPaint
                )
                canvas.drawLine(
                    endX + this.yOffset / 3f, topY + (bottomY - topY) / 2f - this.thumbSize,
                    endX + this.yOffset / 3f, topY + (bottomY - topY) / 2f + this.thumbSize,
                    thumbPaint
                )
            } else {
                canvas.drawLine(
                    endX + this.yOffset / 1.5f, topY,
                    endX + this.yOffset / 1.5f, bottomY,
                    thumbPaint
                )
                canvas.drawLine(
                    endX + this.yOffset / 3f, topY,
                    endX + this.yOffset / 3f, bottomY,
                    thumbPaint
                )
            }
        }
    }

    // 获取事件的矩形区域
    private fun getEventRect(pattern: HeObject.HeEvent): RectF {
        // The body rectangle from start to end x and from the intensity top down to the baseline.
        // select and isSelectEvent test against it.
        val left = pattern.event!!.relativeTime
        val right = pattern.endTime()
        val y1 = pattern.eventIntensity()

        val startX = transTime2X(left)
        val endX = transTime2X(right)
        val y2 = transIntensity2Y(y1)
        val y3 = transIntensity2Y(0)

        LogWrapper.Logger.debug(TAG, "getRect: left:$startX,top:$y2,right:$endX,bottom$y3")
        return RectF(startX, y2, endX, y3)
    }

    @Deprecated("Deprecated in Java")
    private fun getDurationChangeRect(pattern: HeObject.HeEvent): RectF? { // 获取持续时间改变矩形
        // Returns a strip 2 × yOffset wide at the right end, or the whole width if the event is
        // narrower. The strip reaches yOffset above the top. Transient events give null.
        if (pattern.isContinuous()) {
            val ce = pattern.event as HeContinuous
            val left = ce.relativeTime
            val y1 = ce.parameters.intensity
            val right = left + ce.duration
            val startX = transTime2X(left)
            val endX = transTime2X(right)
            val y2 = transIntensity2Y(y1)
            val y3 = transIntensity2Y(0)
            if (endX > startX + yOffset * 2) {
                LogWrapper.Logger.debug(
                    TAG,
                    "getDurationChangeRectA --->>> left:" + (endX - yOffset * 2) + ",top:" + y2 + ",right:" + endX + ",bottom" + y3
                )
                return RectF(endX - yOffset * 2, y2 - yOffset, endX, y3)
            } else {
                LogWrapper.Logger.debug(
                    TAG,
                    "getDurationChangeRectB --->>> left:" + startX + ",top:" + y2 + ",right:" + endX + ",bottom" + y3
                )
                return RectF(startX, y2 - yOffset, endX, y3)
            }
        }
        return null
    }

    //获取强度改变矩形
    private fun getIntensityChangeRect(pattern: HeObject.HeEvent): RectF {

        // A band from yOffset above the top to yOffset below it, cut off at the baseline. With
        // yOffset 24: at top 174 and baseline 324 it covers 150..198; at top 309 it covers
        // 285..324.
        val left = pattern.event!!.relativeTime // 获取模式的相对时间
        val right = pattern.endTime() // 获取模式的结束时间
        val y1 = pattern.eventIntensity() // 获取模式的强度

        val startX = transTime2X(left) // 起始x坐标
        val endX = transTime2X(right) // 结束x坐标
        val y2 = transIntensity2Y(y1) // y2坐标
        val y3 = transIntensity2Y(0) // y3坐标
        if (y3 - y2 > yOffset) {
            LogWrapper.Logger.debug(
                TAG,
                "getIntensityChangeRect: left:$startX,top:${y2 - yOffset},right:$endX,bottom" + (yOffset + y2)
            )
            return RectF(startX, y2 - yOffset, endX, y2 + yOffset)
        } else {
            LogWrapper.Logger.debug(
                TAG,
                "getIntensityChangeRect: left:$startX,top:${y2 - yOffset},right:$endX,bottom$y3"
            )
            return RectF(startX, y2 - yOffset, endX, y3)
        }
    }

    /**
     * One rectangle reused across calls to isInDurationRect, rewritten in full each time.
     */
    private val durationRect = RectF()  // 持续时间矩形面积
    private fun isInDurationRect(continuous: HeContinuous, x: Float, y: Float): Boolean { // 判断是否在持续时间矩形内
        val left = continuous.relativeTime
        val right = left + continuous.duration
        val intensity = continuous.parameters.intensity
        val startX = transTime2X(left) // 计算起始x坐标
        val endX = transTime2X(right) // 计算结束x坐标
        val y1 = transIntensity2Y(intensity) // 计算y1坐标
        val y2 = transIntensity2Y(0) // 计算y2坐标
        LogWrapper.Logger.debug(
            TAG,
            "isInDurationRect --->>>>> left: $startX, right: $endX, top: $y1, bottom: $y2, yOffset: $yOffset"
        )
        LogWrapper.Logger.debug(TAG, "isInDurationRect --->>>>> x: $x, y: $y")
        // The right strip is 2 × yOffset wide, or the whole body if narrow, and extends yOffset
        // past endX to cover the grips. Its top starts yOffset below the event top, where the
        // intensity band ends, so the two areas do not overlap on tall events.
        if (endX > startX + yOffset * 2) {
            durationRect.left = endX - yOffset * 2 // 设置矩形左边界
        } else {
            durationRect.left = startX // 设置矩形左边界
        }

        durationRect.top = y1 + yOffset
        durationRect.right = endX + yOffset // 设置矩形右边界
        durationRect.bottom = y2 + 0 // 设置矩形下边界
        return durationRect.contains(x, y) // 判断点是否在矩形内
    }

    // 设置展示事件
    fun setObject(obj: HeObject?) {
        // Keeps the caller's object itself, so every edit changes that object directly.
        this.hapticObject = obj // 设置展示事件
        invalidate() // 使视图无效化，触发重绘
    }

    /**
     * Lets the parent measure first, then fixes the width from maxDuration and factor through
     * layoutParams.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec) // 调用父类的 onMeasure 方法

        setViewWidth() // 设置视图宽度
    }


    /**
     * null when nothing is selected. A positive selected value is used without a range check.
     */
    val eventBySelect: HeObject.HeEvent? get() {
        var pattern: HeObject.HeEvent? = null
        if (selected > -1) {
            pattern = hapticObject!!.pattern!![selected]

        }
        return pattern
    }

    /**
     * Returns the selected event's end time in ms, or 0 when nothing is selected.
     */
    val endDurationBySelect: Int get() {
        var dest = 0
        if (selected > -1) {
            val pattern = hapticObject!!.pattern!![selected]
            dest = pattern.endTime()
        }
        return dest
    }

    /**
     * Clamps to 0..100 and writes the value to a transient or continuous event; other types are
     * left unchanged. Current 90 with delta 20 gives 100. Timing is never affected.
     */
    fun changeIntensity(delta: Int): Int {
        val pattern = hapticObject!!.pattern!![selected]
        val intensity = pattern.eventIntensity()
        var dest = intensity + delta
        if (dest < 0) {
            dest = 0
        } else if (dest > 100) {
            dest = 100
        }

        LogWrapper.Logger.debug(TAG, "changeIntensity: current:$intensity,dest=$dest")
        when (pattern.event!!.eventType) {
            HeEventType.TRANSIENT -> (pattern.event as HeTransient).parameters.intensity = dest
            HeEventType.CONTINUOUS -> (pattern.event as HeContinuous).parameters.intensity = dest
            else -> {}
        }
        return dest
    }

    companion object {
        private const val TAG = "PatternView2"
    }
}
