/*
 * A tilt-controlled guessing game in which ball views are physics bodies inside
 * binding.jboxContainer and haptics are played as they fall, collide and roll. The accelerometer
 * reading is remapped for the display rotation and sets the world gravity. Collision callbacks
 * keep a per-ball wall-contact count in a view tag and start bounce or ball-to-ball effects. A
 * Timer task runs every 100 ms, uses that count and each ball's rotation change to fill
 * viewModel.rollMap, and drives the roll player from it. The count tag is shared across threads
 * under a lock on jboxContainer, and onViewCreated must set up the view model, the listener and
 * the timer before any of this runs, while onDestroyView cancels the timer before it clears the
 * binding.
 */
package com.mitaza.app.ui.fragment.game

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.ralverix.haptic.MitaZaPlayer
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentGuessBallBinding
import com.mitaza.app.entity.type.GuessBallType
import com.mitaza.app.entity.type.GuessBallType.Default
import com.mitaza.app.entity.type.GuessBallType.GuessBallAnimal
import com.mitaza.app.entity.type.GuessBallType.GuessBallNum
import com.mitaza.app.entity.type.GuessBallType.GuessBallResultFail
import com.mitaza.app.entity.type.GuessBallType.GuessBallResultSuccess
import com.mitaza.app.entity.type.GuessBallType.GuessBallResultUnknown
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.GuessBallAdapter
import com.mitaza.app.utils.StoragePaths.maxNameLength as MAX_HAPTIC_AMPLITUDE
import com.mitaza.app.widget.jBox.OnCollisionListener
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import org.jbox2d.dynamics.Body
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.floor

/**
 * Guess-the-ball game. Balls are physics bodies inside binding.jboxContainer, and accelerometer tilt drives
 * the world gravity. Collisions and a periodic roll monitor drive three separate haptic players,
 * so bounce, ball-to-ball and rolling effects can overlap.
 */
class GuessBallFragment : BaseNavigationFragment(), SensorEventListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentGuessBallBinding? = null
    val binding: FragmentGuessBallBinding
        get() = _binding!!

    /**
     * Scoped to this fragment and built by MitaZaViewModelFactory; it holds the ball counter,
     * rollMap, curve and haptic data that every method here reads.
     */
    val viewModel: GuessBallViewModel by viewModels { MitaZaViewModelFactory.instance }

    /**
     * Set in onViewCreated; the listener is registered in onResume and unregistered in onPause, so
     * tilt input is received only while the fragment is resumed.
     */
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null

    /**
     * Read by the collision listener and by the roll monitor on the Timer thread, and changed only
     * through setMuted.
     */
    var muted: Boolean = false
        private set

    /**
     * The display rotation constant, 0 to 3, read once in onViewCreated; onSensorChanged uses it
     * to pick how device axes map to world gravity.
     */
    private var displayRotation = 0

    /**
     * Daemon timer shared by the result task and the roll monitor; onViewCreated replaces it,
     * because a cancelled Timer can schedule nothing more.
     */
    private var timer = Timer(true)

    /**
     * Runs on the Timer thread, not the UI thread. It locks binding.jboxContainer, the same lock the collision
     * handlers use, so collision counts are read and written consistently.
     */
    private inner class RollMonitorTask : TimerTask() {
        // Any exception is swallowed because an uncaught exception in a TimerTask ends the Timer
        // thread and cancels every task scheduled on it.
        override fun run() {
            synchronized(binding.jboxContainer) {
                try {
                    monitorRollingBalls()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Built lazily on first use, which happens when onViewCreated attaches it to rcGuessNum.
     */
    private val adapter: GuessBallAdapter by lazy {
        GuessBallAdapter().also {
            it.itemClickListener = object : RecyclerViewItemClickListener<String> {
                override fun onItemClicked(postion: Int, data: String, view: View) {
                    (data as String?)?.let {
                        // Compares the tapped number with viewModel.ballIndex, which after a round
                        // equals the number of balls added: if nextInt(5) returns 2, balls 0, 1
                        // and 2 are added, ballIndex becomes 3, and tapping "3" shows success.
                        if (it.toInt() == viewModel.ballIndex) {
                            showResult(GuessBallResultSuccess)
                        } else {
                            showResult(GuessBallResultFail)
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazy, so the first access creates it; onDestroyView cancels it, which creates it at that
     * point if it was never used.
     */
    val animator: ObjectAnimator by lazy {
        // Fades binding.tvGuessReady out over 1.5 s, then starts the number round when the fade ends.
        ObjectAnimator.ofFloat(binding.tvGuessReady, "alpha", 1f, 0f).also {
            it.duration = 1500
            it.interpolator = DecelerateInterpolator()
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // When the fade ends, a new number round begins, which replaces every ball in the
                // container.
                override fun onAnimationEnd(animation: Animator) {
                    showType(GuessBallNum)
                    Log.d(logTag, "GuessBallType.GuessBallNum")
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Receives pairs of view ids from jboxContainer; the four wall ids mark bounds and every other
     * id is treated as a ball view.
     */
    private val collisionListener = object : OnCollisionListener {
        override fun onCollisionEntered(firstId: Int, secondId: Int) {
            Log.i(
                logTag,
                "${ballDesc(firstId)} is collided with ${ballDesc(secondId)} - entered, thread: ${Thread.currentThread().name}"
            )

            // If the first id is a ball, the full-amplitude ball-with-ball effect is used;
            // otherwise the first id is a wall and the second id is looked up as the ball.
            if (isBall(firstId)) {
                // Starts only when not muted and the ball player is idle, and only when at least
                // one of the bounce and roll players is idle; with both of them playing the hit is
                // skipped.
                if ((!boundPlayer.isPlaying || !rollPlayer.isPlaying) && !ballPlayer.isPlaying && !muted) {
                    ballPlayer.reset()
                    ballPlayer.setDataSource(
                        viewModel.heBallWithBall,
                        MAX_HAPTIC_AMPLITUDE,
                        0,
                        null
                    )
                    ballPlayer.prepare()
                    ballPlayer.start()
                }
            } else {
                // FIXME: Here we need to guard against a null value!
                val ball = binding.jboxContainer.findViewById<View>(secondId)
                // Raises the wall-contact count under the same lock the roll monitor takes, and
                // the monitor treats any count above zero as a ball on a surface.
                synchronized(binding.jboxContainer) {
                    val count = ball.getTag(R.id.ball_collision_count_tag) as Int
                    ball.setTag(R.id.ball_collision_count_tag, count + 1)
                }

                val maxFallingVelocity = viewModel.maxFallingVelocity

                // FIXME: Here we need to guard against a null value!
                val body = ball.getTag(R.id.ball_physical_body_tag) as Body
                val fallingVelocity: Float = body.linearVelocity.length()

                // Scales the impact strength linearly and caps it: with speed 3 and
                // maxFallingVelocity 12 the amplitude is floor(0.25 × MAX_HAPTIC_AMPLITUDE), and a
                // resting ball gives 0, which the check below skips.
                var amplitude = if (fallingVelocity >= maxFallingVelocity) {
                    MAX_HAPTIC_AMPLITUDE
                } else {
                    (floor((fallingVelocity / maxFallingVelocity) * MAX_HAPTIC_AMPLITUDE)).toInt()
                }

                Log.v(logTag, "Playing haptic - amplitude: $amplitude")

                // When the ball and roll effects both run, the ball effect is stopped so that the
                // bounce effect can join the roll.
                if (ballPlayer.isPlaying && rollPlayer.isPlaying) {
                    ballPlayer.stop()
                }

                // A new hit that arrives while a bounce is still playing is dropped, not queued.
                if (!boundPlayer.isPlaying && amplitude > 0 && !muted) {
                    boundPlayer.reset()
                    boundPlayer.setDataSource(viewModel.heBallToBound, amplitude, 0, null)
                    boundPlayer.prepare()
                    boundPlayer.start()
                }
            }
        }

        // Lowers the contact count only for ball-and-wall pairs, so ball-to-ball contacts never
        // change the count.
        override fun onCollisionExited(firstId: Int, secondId: Int) {
            if (isBall(firstId)) {
                if (!isBall(secondId)) {
                    // FIXME: Here we need to guard against a null value!
                    val ball = binding.jboxContainer.findViewById<View>(firstId)
                    releaseBall(ball)
                }
            } else {
                if (isBall(secondId)) {
                    // FIXME: Here we need to guard against a null value!
                    val ball = binding.jboxContainer.findViewById<View>(secondId)
                    releaseBall(ball)
                }
            }
        }
    }

    companion object {

        /**
         * Used only to make collision log lines readable.
         */
        private fun ballDesc(id: Int): String {
            return when (id) {
                R.id.wall_top -> {
                    "Bound-top"
                }
                R.id.wall_bottom -> {
                    "Bound-bottom"
                }
                R.id.wall_left -> {
                    "Bound-left"
                }
                R.id.wall_right -> {
                    "Bound-right"
                }
                else -> "Ball-$id"
            }
        }

        /**
         * Any id outside the four wall ids counts as a ball.
         */
        private fun GuessBallFragment.isBall(id: Int): Boolean {
            return id != R.id.wall_left && id != R.id.wall_right && id != R.id.wall_top && id != R.id.wall_bottom
        }

        /**
         * Runs on the Timer thread every 100 ms. It returns at once if the view is gone, stops the
         * roll effect when muted, and otherwise rebuilds rollMap from every child before it
         * starts, updates or stops the roll player.
         */
        private fun GuessBallFragment.monitorRollingBalls() {
            Log.v(
                logTag, "monitorRollingBalls - enter, thread: ${Thread.currentThread().name}"
            )
            val startTime = System.currentTimeMillis()
            if (_binding == null) {
                return
            }

            if (muted) {
                stopRollBallEffect()
                return
            }

            val childCount: Int = binding.jboxContainer.childCount

            for (index in 0 until childCount) {
                val child = binding.jboxContainer.getChildAt(index)
                val rolling: Boolean
                // The count is read under the lock because collision callbacks write it at the
                // same time.
                synchronized(binding.jboxContainer) {
                    rolling = (child.getTag(R.id.ball_collision_count_tag) as Int) > 0
                }

                // A ball counts as rolling only while it touches a wall and its rotation has moved
                // since the pass 100 ms earlier.
                if (rolling) {
                    val magicValue =
                        (child.getTag(R.id.ball_previous_rotation_tag) as Float)
                    // The current rotation is stored before the comparison, so the next pass
                    // measures its change against this one.
                    child.setTag(
                        R.id.ball_previous_rotation_tag, child.rotation
                    )

                    // While a ball is airborne the stored value is viewModel.magicCode, so the
                    // first pass after landing only records a rotation and plays nothing.
                    if (abs(magicValue - viewModel.magicCode) < 0.01f) {
                        // The ball has just landed: its previous rotation still holds the marker value.
                    } else if (abs(child.rotation - magicValue) > 1.0f) {
                        val maxVelocity = viewModel.maxRollingVelocity

                        // FIXME: Here we need to guard against a null value!
                        val body = (child.getTag(R.id.ball_physical_body_tag) as Body)
                        val velocity: Float = body.linearVelocity.length()

                        // Speeds below maxRollingVelocity go through viewModel.bezierCurve as a
                        // 0-to-1 ratio, and the curve's y value is scaled by MAX_HAPTIC_AMPLITUDE
                        // and floored.
                        val amplitude = if (velocity >= maxVelocity) {
                            MAX_HAPTIC_AMPLITUDE
                        } else {
                            val bezierY =
                                viewModel.bezierCurve.getYFromX(velocity / maxVelocity)
                            (floor(MAX_HAPTIC_AMPLITUDE * bezierY)).toInt()
                        }

                        // Keyed by view id, so each ball has at most one entry, which is replaced
                        // on every pass.
                        viewModel.rollMap[child.id] = amplitude
                    } else {
                        viewModel.rollMap.remove(child.id)
                    }
                } else {
                    Log.v(logTag, "Ball-${child.id} is floating in the air...")
                    child.setTag(R.id.ball_previous_rotation_tag, viewModel.magicCode)
                    viewModel.rollMap.remove(child.id)
                }
            }

            // With no ball rolling the map is empty, so stopRollBallEffect meets its condition and
            // stops the player.
            if (viewModel.rollMap.isEmpty()) {
                stopRollBallEffect()
            } else {
                if (!muted) {
                    // Same yielding rule as in the collision handler: the ball effect gives way
                    // when both other effects are active.
                    if (ballPlayer.isPlaying && boundPlayer.isPlaying) {
                        ballPlayer.stop()
                    }

                    if (!viewModel.rollMap.isEmpty()) {
                        Log.d(
                            logTag,
                            "playRollBallEffect isPlaying : ${rollPlayer.isPlaying} maxRoll ${viewModel.maxRollValue}"
                        )
                        // The roll player is started only once; after that each pass just updates
                        // its parameters with maxRollValue, so the intensity follows the balls
                        // without restarting the effect.
                        if (!rollPlayer.isPlaying) {
                            rollPlayer.reset()
                            rollPlayer.setDataSource(
                                viewModel.heBallRoll,
                                viewModel.maxRollValue, 0, -1, 5, null
                            )
                            rollPlayer.prepare()
                            rollPlayer.start()
                        }
                        rollPlayer.updateHapticParameter(viewModel.maxRollValue, 0, 5)
                    }
                }
            }
            Log.v(logTag, "monitorRollingBalls - exit, elapsed time: ${System.currentTimeMillis() - startTime} ms")
        }

        /**
         * Each call makes a separate player, so bounce, roll and ball effects can play at the same
         * time; engine type -1 uses the default create call, and double-track devices get the swap
         * setting.
         */
        private fun createPlayer(fragment: GuessBallFragment): MitaZaPlayer {
            val context = fragment.requireContext()
            val engineType = fragment.viewModel.hapticEngineType
            val player =
                if (engineType == -1) MitaZaPlayer.create(context)
                else MitaZaPlayer.create(context, engineType)

            val instance: MitaZaApplication = MitaZaApplication.getInstance()
            if (instance.isDoubleTrackDevices) {
                player.setSwitching(instance.isDoubleTrackSwap)
            }

            return player
        }
    }

    /**
     * Created on first use, which may be on the Timer thread; requireContext throws if the
     * fragment is not attached at that moment.
     */
    private val boundPlayer: MitaZaPlayer by lazy { createPlayer(this) }
    private val rollPlayer: MitaZaPlayer by lazy {   createPlayer(this) }
    private val ballPlayer: MitaZaPlayer by lazy { createPlayer(this) }

    /**
     * Acts only when rollMap is empty or the game is muted, so callers that must stop the effect
     * clear the map first, as onPause and onDestroyView do.
     */
    fun stopRollBallEffect() {
        Log.d(logTag, "stopRollBallEffect ${viewModel.rollMap.size} + ${rollPlayer.isPlaying}")
        if (viewModel.rollMap.isEmpty() || muted) {
            viewModel.rollMap.clear()
            if (rollPlayer.isPlaying) {
                Log.d(logTag,"stopRollBallEffect")
                rollPlayer.stop()
            }
        }
    }

    /**
     * Default shows the editing layout and mute button, GuessBallAnimal shows only the background,
     * and GuessBallNum starts a round; any other type changes nothing.
     */
    fun showType(type: GuessBallType){
        if (type == Default) {
            binding.ivGuessBackground.visibility = View.GONE
            binding.layGuessGameNum.visibility = View.GONE
            binding.layGuessResult.visibility = View.GONE
            binding.layEditBall.visibility = View.VISIBLE
            binding.ivGuessMute.visibility = View.VISIBLE
        } else if (type == GuessBallAnimal) {
            binding.layGuessGameNum.visibility = View.GONE
            binding.layGuessResult.visibility = View.GONE
            binding.layEditBall.visibility = View.GONE
            binding.ivGuessMute.visibility = View.GONE
            binding.ivGuessBackground.visibility = View.VISIBLE
            binding.ivGuessBackground.setBackgroundResource(R.drawable.ic_icon_guessball_bg)
        } else if (type == GuessBallNum) {
            clearBalls()
            // nextInt(5) returns 0 to 4, so each round adds 1 to 5 balls after clearBalls has
            // reset ballIndex to 0.
            for (index in 1..Random().nextInt(5) + 1) {
                addBall()
            }
            binding.layGuessGameNum.visibility = View.VISIBLE
            binding.layEditBall.visibility = View.GONE
            binding.layGuessResult.visibility = View.GONE
            binding.ivGuessMute.visibility = View.GONE
            binding.ivGuessBackground.visibility = View.VISIBLE
            binding.ivGuessBackground.setBackgroundResource(R.drawable.ic_icon_guessball_bg)
        }
    }

    /**
     * Success and fail show an image, while unknown shows the number text; with a null resultValue
     * the earlier text stays.
     */
    fun showResult(type : GuessBallType,resultValue : Int? = null){
        binding.layGuessResult.visibility = View.VISIBLE
        binding.layGuessGameNum.visibility = View.GONE
        binding.ivGuessBackground.setBackgroundResource(R.mipmap.guess_ball_result_bg)
        if (type == GuessBallResultSuccess) {
            binding.ivGuessWin.visibility = View.VISIBLE
            binding.tvBallNum.visibility = View.GONE
            binding.ivGuessWin.setImageResource(R.mipmap.ic_icon_guessball_right)
        } else if (type == GuessBallType.GuessBallResultFail) {
            binding.ivGuessWin.visibility = View.VISIBLE
            binding.tvBallNum.visibility = View.GONE
            binding.ivGuessWin.setImageResource(R.mipmap.ic_icon_guessball_wrong)
        } else if (type == GuessBallType.GuessBallResultUnknown) {
            binding.ivGuessWin.visibility = View.GONE
            binding.tvBallNum.visibility = View.VISIBLE
            if (resultValue != null)
                binding.tvBallNum.text = getString(R.string.text_guess_ball_error,resultValue)
        }
    }

    /**
     * Only flips the flag and the icon; a playing roll effect stops on the next monitor pass, at
     * most 100 ms later, and new collision effects check the flag before they start.
     */
    fun setMuted(muted: Boolean) {
        this.muted = muted
        if (muted) {
            binding.ivGuessMute.setImageResource(R.mipmap.ic_icon_guessball_mute)
        }else{
            binding.ivGuessMute.setImageResource(R.mipmap.ic_icon_guessball_sound_on)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGuessBallBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The timer is cancelled first so that no further monitor or result task is scheduled; rollMap
     * is cleared before stopRollBallEffect so its stop condition holds, and the adapter is
     * detached before the binding is dropped.
     */
    override fun onDestroyView() {
        animator.cancel()
        timer.cancel()

        viewModel.rollMap.clear()
        stopRollBallEffect()

        binding.jboxContainer.onCollisionListener = null
        binding.jboxContainer.onActivityDestroy()

        binding.rcGuessNum.adapter = null

        _binding = null
        super.onDestroyView()
    }

    /**
     * Physics is paused off screen and tilt input stops; rollMap is cleared before
     * stopRollBallEffect so the roll player really stops, and stop is also called on the shared
     * MitaZaUtils instance.
     */
    override fun onPause() {
        super.onPause()

        binding.jboxContainer.goOffScreen(true)

        sensorManager?.unregisterListener(this)

        viewModel.rollMap.clear()
        stopRollBallEffect()

        MitaZaUtils.getInstance().stop()
    }

    /**
     * Reverses onPause: it registers for tilt at UI rate and resumes the physics container.
     */
    override fun onResume() {
        super.onResume()

        sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)

        binding.jboxContainer.goOffScreen(false)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * Maps device axes to screen axes: at rotation 0 a reading of x = 3, y = 9.8 gives gravity
     * (-3, 9.8), and at rotation 1 the axes swap to (9.8, 3).
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            Log.d(logTag, "disPlayAngle : $displayRotation")
            when (displayRotation) {
                1 -> binding.jboxContainer.changeWorldGravity(y, x)
                2 -> binding.jboxContainer.changeWorldGravity(x, -y)
                3 -> binding.jboxContainer.changeWorldGravity(-y, -x)
                else -> binding.jboxContainer.changeWorldGravity(-x, y)
            }
        }
    }

    /**
     * Scheduled once, 100 ms after the view is created; it posts to the UI thread and shows a
     * random number from 0 to 9, and is skipped when no activity is attached.
     */
    inner class UiThreadTask : TimerTask() {
        override fun run() {
            activity?.runOnUiThread {
                showResult(GuessBallResultUnknown, Random().nextInt(10))
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Order matters here: the collision listener is set before any ball exists, viewModel.init
     * runs before addBall reads magicCode and ballIndex, and the old timer is replaced before both
     * tasks are scheduled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitleFromResource(R.string.title_tinker_recreation)
        sensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        binding.jboxContainer.onCollisionListener = collisionListener

        binding.tvGuessLeft.setOnClickListener { showType(Default) }
        binding.tvGuessRight.setOnClickListener { showType(GuessBallAnimal) }
        binding.tvGuessPlayAgain.setOnClickListener { showType(GuessBallNum) }
        binding.tvGuessCorrect.setOnClickListener { showResult(GuessBallResultSuccess) }
        binding.tvGuessWrong.setOnClickListener { showResult(GuessBallResultFail) }
        binding.ivGuessSound.setOnClickListener { setMuted(!muted) }
        binding.ivGuessMute.setOnClickListener { setMuted(!muted) }

        viewModel.init()
        addBall()
        timer.cancel()
        timer = Timer(true)
        timer.schedule(UiThreadTask(), 100)
        binding.rcGuessNum.adapter = adapter
        // Starts the roll monitor at once and repeats it every 100 ms; this period is the interval
        // that the rotation comparison in monitorRollingBalls measures against.
        timer.schedule(RollMonitorTask(), 0L, 100L)
        binding.ivGuessIndicator.setBackgroundResource(R.mipmap.viewpager_indicator_active)
        // Before API 30 the rotation comes from the deprecated defaultDisplay; from API 30 on it
        // comes from Activity.display, with 0 when that display is null.
        displayRotation =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                @Suppress("DEPRECATION") val display = wm.defaultDisplay
                display.rotation
            } else {
                val display = requireActivity().display
                display?.rotation ?: 0
            }
    }

    // region util
    fun addBall() {
        // Each ball starts centred, with a zero contact count and magicCode as its previous
        // rotation, so the monitor treats it as airborne; its id is the post-incremented
        // ballIndex, so a round's balls get ids 0, 1, 2 and so on.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        val ballView = ImageView(context).also {
            it.setImageResource(R.mipmap.ic_ball_skin)
            it.setTag(R.id.ball_body_flag_tag, true)
            it.setTag(R.id.ball_previous_rotation_tag, viewModel.magicCode)
            it.setTag(R.id.ball_collision_count_tag, 0)
            it.setTag(R.id.ball_visibility_tag, true)
            it.id = viewModel.ballIndex++
        }
        binding.jboxContainer.addOneBody(ballView, layoutParams)
    }

    /**
     * Holds the container lock so the monitor cannot scan children while they are being removed;
     * childCount is read once at the start, and each removed ball loses its rollMap entry.
     */
    fun clearBalls() = synchronized(binding.jboxContainer) {
        viewModel.ballIndex = 0
        binding.jboxContainer.run {
            repeat(childCount) {
                val child = removeOneBody()
                child?.run {
                    viewModel.rollMap.remove(id)
                    stopRollBallEffect()
                }
            }
        }
    }

    /**
     * Undoes one contact increment under the shared lock; once the count reaches 0 the monitor
     * treats the ball as airborne again.
     */
    fun releaseBall(ball: View) {
        synchronized(binding.jboxContainer) {
            ball.setTag(R.id.ball_collision_count_tag, (ball.getTag(R.id.ball_collision_count_tag) as Int) - 1)
        }
    }
    //endregion
}
