/*
 * A FrameLayout that inflates a draggable icon with a spring drawn between it and a left image.
 * Dragging moves the icon and the spring's end. When the icon is released, two SpringAnimations
 * pull it back to its resting spot, and a haptic string built by SpringHaptic is handed to
 * `playEffectListener`. Stiffness and damping are read from `paramListener` on every press and
 * release, so it must be set before the first touch. The animations are created in a call posted
 * after the icon's first layout. The binding is cleared on detach and rebound on attach. An
 * optional icon list swaps the image by drag distance.
 */
package com.mitaza.app.widget.spring

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.ralverix.haptic.MitaZaUtils
import com.weldania.springhaptic.AniVar
import com.weldania.springhaptic.SpringHaptic
import com.mitaza.app.R
import com.mitaza.app.databinding.LayoutTranslateSpringBinding
import com.mitaza.app.entity.SpringParam

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class TranslateSpringView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),View.OnTouchListener {
    private val TAG = "TranslateView"
    /**
     * Accessed on every press and release, so it must be assigned before the first touch; until
     * then the lateinit throws.
     */
    lateinit var paramListener: ParamListener

    /**
     * Kept nullable so it can be cleared on detach; the `dataBinding` getter throws while it is
     * null, which is why the update listeners test `_dataBinding` first.
     */
    private var _dataBinding: LayoutTranslateSpringBinding? = null
    private val dataBinding get() = _dataBinding!!
    /**
     * Both springs are set only by `initAnimation`, which runs after layout.
     */
    private var _xAnimation: SpringAnimation? = null
    private val xAnimation get() = _xAnimation!!
    private var _yAnimation: SpringAnimation? = null
    private val yAnimation get() = _yAnimation!!
    private val param get() = paramListener.param()

    /**
     * Offset from the raw touch point to the icon's position, so that the icon keeps its grip
     * point instead of jumping under the finger.
     */
    private var dX = 0f
    private var dY = 0f
    /**
     * Icon position at touch-down; it is the reference for drag distance and the second point
     * given to SpringHaptic.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Resting position of the icon; a zero on either axis means it has not been recorded yet.
     */
    private var iconDefaultX = 0f
    private var iconDefaultY = 0f
    private var springHeight = 0f
    private var icons:ArrayList<Int> = ArrayList()


    var playEffectListener: OnPlayEffectListener?=null

    init {
        initView(context, attrs)
    }

    /**
     * Builds a spring that animates `property` of `view` toward `finalPosition`.
     */
    private fun createSpringAnimation(
        view: View, property: DynamicAnimation.ViewProperty, finalPosition: Float,
        stiffness: Float, dampingRatio: Float
    ): SpringAnimation {
        val animation = SpringAnimation(view, property)
        val spring = SpringForce(finalPosition)
        spring.stiffness = stiffness
        spring.dampingRatio = dampingRatio
        animation.spring = spring
        return animation
    }

    /**
     * Run after layout, so the icon's laid-out x and y become the spring targets it returns to.
     * `resetSpringIcon` first records those as the resting position.
     */
    private fun initAnimation() {
        resetSpringIcon()
        _xAnimation = createSpringAnimation(
            dataBinding.ivSpringIcon, DynamicAnimation.X,  dataBinding.ivSpringIcon.x,
            1500f, 0.2f
        )
        _yAnimation = createSpringAnimation(
            dataBinding.ivSpringIcon, DynamicAnimation.Y,  dataBinding.ivSpringIcon.y,
            1500f, 0.2f
        )
        // Turns the icon's left x into the spring's x, measured from this view's centre to the
        // icon's centre. For example, a value of 100 with icon width 40 and view width 300 gives
        // 100 + 20 - 150 = -30.
        xAnimation.addUpdateListener{ _, value, _ ->
            if (_dataBinding!= null){
                dataBinding.springView.setUpdateX(value + dataBinding.ivSpringIcon.width/ 2 - width / 2)
            }
        }
        // The spring's y runs from the bottom of `leftImage` down to the icon's centre.
        yAnimation.addUpdateListener{ _, value, _ ->
            if (_dataBinding!= null){
                dataBinding.springView.setUpdateY(value + dataBinding.ivSpringIcon.height/ 2 - dataBinding.leftImage.height)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(context: Context, attrs: AttributeSet?) {
        // The layout is inflated without a root and added here, so it becomes child 0;
        // `onAttachedToWindow` rebinds from that child.
        LayoutInflater.from(context).inflate(R.layout.layout_translate_spring, null, false).run {
            _dataBinding = LayoutTranslateSpringBinding.bind(this)
            addView(dataBinding.root)
        }
        //自定义属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.TranslateSpringView)

        val iconId = a.getResourceId(1,R.mipmap.ic_launcher)
        dataBinding.ivSpringIcon.setImageResource(iconId)
        springHeight = a.getDimension(0,120f)
        val springColor = a.getColor(2,context.getColor(R.color.spring_color))
        val springWidth=a.getDimension(3,4f)
        a.recycle()

        dataBinding.springView.layoutParams.height = springHeight.toInt()
        dataBinding.springView.updatePaint(springColor,springWidth)

        // Lets the icon and spring draw past child bounds while dragged.
        clipChildren = false

        dataBinding.ivSpringIcon.setOnTouchListener(this)
        dataBinding.ivSpringIcon.post {
            initAnimation()
        }
    }

    /**
     * The first call records the current position as the resting spot. Later calls snap the icon
     * back, reset the spring end to (0, `iconDefaultY`) and restore the first icon image, but only
     * when both coordinates differ from the resting spot.
     */
    private fun resetSpringIcon() {
        Log.d(TAG,"resetSpringIcon  ${dataBinding.ivSpringIcon.x}  iconDefaultX: $iconDefaultX")
        if (iconDefaultX == 0f || iconDefaultY == 0f) {
            iconDefaultX = dataBinding.ivSpringIcon.x
            iconDefaultY = dataBinding.ivSpringIcon.y
        } else {
            if (dataBinding.ivSpringIcon.x != iconDefaultX && dataBinding.ivSpringIcon.y != iconDefaultY) {
                dataBinding.ivSpringIcon.x = iconDefaultX
                dataBinding.ivSpringIcon.y = iconDefaultY
                dataBinding.springView.setUpdateXY(0f,iconDefaultY)
                if (icons.isNotEmpty()) dataBinding.ivSpringIcon.setImageResource(icons[0])
            }
        }
    }

    /**
     * `skipToEnd` jumps a running spring straight to its target instead of letting it settle.
     */
    fun cancelAnimation() {
        if (_xAnimation != null || _yAnimation != null) {
            if (xAnimation.isRunning) {
                xAnimation.skipToEnd()
            }

            if (yAnimation.isRunning) {
                yAnimation.skipToEnd()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again binds its own layout anew, as it was dropped at the last detach.
        if (_dataBinding == null) _dataBinding = LayoutTranslateSpringBinding.bind(getChildAt(0))
    }

    /**
     * Dropped here and rebound on the next attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        _dataBinding = null
    }

    /**
     * Consumes every event aimed at the icon and declines touches from any other view.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return if (v == dataBinding.ivSpringIcon) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // A press that arrives while both springs are still moving is declined.
                    if (xAnimation.isRunning && yAnimation.isRunning) {
                        return false
                    } else {
                        // Each press calls `playLongHaptic` with false and a zero ratio; moves
                        // later call it with true.
                        playEffectListener?.playLongHaptic(false,0f)
                        dX = v.x - event.rawX
                        dY = v.y - event.rawY
                        downX = v.x
                        downY = v.y
                        Log.d(TAG,"ACTION_DOWN downX" + v.x + "y" + v.y)
                        // Cancelling stops the icon where it was caught. The current `param`
                        // values are then applied, so the coming release uses the latest stiffness
                        // and damping.
                        xAnimation.cancel()
                        yAnimation.cancel()
                        xAnimation.spring.stiffness = param.stiffness
                        yAnimation.spring.stiffness = param.stiffness
                        xAnimation.spring.dampingRatio = param.damping
                        yAnimation.spring.dampingRatio = param.damping
                    }

                }
                MotionEvent.ACTION_MOVE -> {
                    Log.d(TAG,"ACTION_MOVE downX" + v.x + "y" + v.y)
                    Log.d(TAG,"ACTION_MOVE event downX" + event.x + "y" + event.y +  "v.height" + v.height)
                    // `event.rawY + dY` is the icon's would-be top edge. Moves that keep it 20 px
                    // or less below `leftImage`'s bottom are ignored entirely, for the x axis too.
                    if (event.rawY + dY > dataBinding.leftImage.height + 20) {
                        // A zero duration places the icon at once under the finger.
                        v.animate()
                            .x(event.rawX + dX)
                            .y(event.rawY + dY)
                            .setDuration(0)
                            .start()
                        // This uses the same centre conversion as the spring update listeners.
                        dataBinding.springView.setUpdateXY(v.x + v.width / 2 - width / 2, v.y + v.height / 2 - dataBinding.leftImage.height)
                        if (icons.isNotEmpty()){
                            // distance dragged from the touch-down position
                            val length = sqrt(abs((v.y - downY).toDouble().pow(2.0)) + abs((v.x - downX).toDouble().pow(2.0)))
                            // `errorY` is the room below the touch-down spot, the parent's height
                            // minus `downY` minus the icon's height. Each icon gets an equal band
                            // of it. For example, parent 1000, `downY` 200 and icon 100 give 700.
                            // With 7 icons each band is 100, so a 250 px drag picks icon 2 with a
                            // ratio of about 0.357.
                            val errorY = ((parent as View).height - downY - dataBinding.ivSpringIcon.height)
                            val space = errorY / icons.size
                            var count = (length / space).toInt()
                            val srcRate = length / errorY
                            playEffectListener?.playLongHaptic(true,srcRate.toFloat())
                            Log.d(TAG,"ACTION_MOVE length:$length  count->$count springHeight:${(dataBinding.ivSpringIcon.height)} iconHeight:$space")
                            // The index is capped at the last icon when the drag runs past the
                            // room below.
                            count = if (count > icons.size - 1) icons.size - 1 else count
                            dataBinding.ivSpringIcon.setImageResource(icons[count])
                        }
                    }
                }
                // On release, the springs carry the icon back to the resting targets from
                // `initAnimation`, the first icon is restored, and a haptic string is built from
                // the release point, the touch-down point and the current `param`.
                MotionEvent.ACTION_UP -> {
                    MitaZaUtils.getInstance().stop()
                    xAnimation.start()
                    yAnimation.start()
                    if (icons.isNotEmpty()) dataBinding.ivSpringIcon.setImageResource(icons[0])
                    val he = SpringHaptic.generateSpringHe(
                        1,
                        AniVar(v.x.toDouble(), v.y.toDouble()),
                        AniVar(downX.toDouble(), downY.toDouble()),
                        param.stiffness.toDouble(),
                        param.damping.toDouble(),
                        param.frequencyA.toDouble(),
                        param.frequencyB.toDouble(),
                        param.intensity.toDouble()
                    )

                    Log.d(TAG,"he输入参数：起始点:" + v.x + " ，" + v.y + " 原始点xy:" + downX + "," + downY+ " getParam:$param")

                    playEffectListener?.playHaptic(he)

                    Log.d(TAG,"he返回结果：$he")

                }
            }
            // Returned for every action on the icon, including ones not handled above.
            true
        } else {
            false
        }
    }

    /**
     * Each time the window becomes visible, the icon is put back at its resting spot if it was
     * left elsewhere.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            resetSpringIcon()
        }
    }

    /**
     * Receives `playLongHaptic` on press (false) and during drags (true, with the drag ratio), and
     * receives the SpringHaptic string on release.
     */
    interface OnPlayEffectListener{
        fun playLongHaptic(play: Boolean,countRatio:Float)
        fun playHaptic(he:String)
    }

    /**
     * Supplies the `SpringParam` read on each press and release.
     */
    interface ParamListener {
        fun param(): SpringParam

    }

    /**
     * Keeps the given list itself. Index 0 is the resting image and later entries follow drag
     * distance.
     */
    fun setChangeIcon(array:ArrayList<Int>){
        this.icons = array
    }


}
