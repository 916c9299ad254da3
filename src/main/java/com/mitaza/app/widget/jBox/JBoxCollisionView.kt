/*
 * Each animation frame the stepper runnable makes bodies for children laid out since the last
 * frame, steps the world by a fixed 1/60 s and moves each child to its body's position in pixels
 * (50 px per metre). onSizeChanged rebuilds the walls at every new size, so the box's bounds
 * follow the view. Stepping continues only while the view is attached, on screen and not
 * destroyed. goOffScreen and onAttachedToWindow restart it, and onActivityDestroy ends it for
 * good.
 */
package com.mitaza.app.widget.jBox

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.mitaza.app.R
import org.jbox2d.callbacks.ContactImpulse
import org.jbox2d.callbacks.ContactListener
import org.jbox2d.collision.Manifold
import org.jbox2d.collision.shapes.CircleShape
import org.jbox2d.collision.shapes.PolygonShape
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.Body
import org.jbox2d.dynamics.BodyDef
import org.jbox2d.dynamics.BodyType
import org.jbox2d.dynamics.FixtureDef
import org.jbox2d.dynamics.World
import org.jbox2d.dynamics.contacts.Contact

/**
 * A box whose children are balls of a JBox2D world: each child gets a round body once it is laid
 * out (kept in its R.id.ball_physical_body_tag), the four edges are walls (R.id.wall_*), and every
 * frame the world steps and the children follow their bodies. Contacts are reported by view id.
 */
class JBoxCollisionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Called from inside world.step, so on the UI thread while stepWorld runs; the two ids are
     * view or wall ids, with a wall's id first.
     */
    var onCollisionListener: OnCollisionListener? = null

    /**
     * Positive y is down on screen, so this default pulls balls toward the bottom edge.
     */
    private val world = World(Vec2(0f, GRAVITY))
    private val walls = ArrayList<Body>()
    /**
     * offScreen pauses stepping and can be undone; destroyed is never reset, so once set the
     * stepper and onSizeChanged do nothing.
     */
    private var offScreen = false
    private var destroyed = false

    private val stepper = object : Runnable {
        override fun run() {
            // Returning without re-posting ends the frame chain; only goOffScreen(false) or a new
            // attach starts it again.
            if (offScreen || destroyed || !isAttachedToWindow) return
            stepWorld()
            postOnAnimation(this)
        }
    }

    init {
        // With sleep off, balls lying still keep reacting when changeWorldGravity tilts the box; a
        // sleeping body would not wake from a gravity change alone.
        world.setAllowSleep(false)
        world.setContactListener(object : ContactListener {
            override fun beginContact(contact: Contact) {
                report(contact, true)
            }

            override fun endContact(contact: Contact) {
                report(contact, false)
            }

            override fun preSolve(contact: Contact, oldManifold: Manifold) {
            }

            override fun postSolve(contact: Contact, impulse: ContactImpulse) {
            }
        })
    }

    /**
     * Adds a ball; its body is made on the next frame, when the view has its size.
     */
    fun addOneBody(view: View, layoutParams: LayoutParams) {
        addView(view, layoutParams)
    }

    /**
     * Takes the last ball out of the world and the box; null when there is none.
     */
    fun removeOneBody(): View? {
        if (childCount == 0) return null
        val view = getChildAt(childCount - 1)
        (view.getTag(R.id.ball_physical_body_tag) as Body?)?.let { world.destroyBody(it) }
        // Clearing the tag means the view gets a fresh body if it is added again, instead of
        // holding the destroyed one.
        view.setTag(R.id.ball_physical_body_tag, null)
        removeView(view)
        return view
    }

    /**
     * Gravity in screen axes (x right, y down), as the accelerometer gives it.
     */
    fun changeWorldGravity(x: Float, y: Float) {
        world.setGravity(Vec2(x, y))
    }

    /**
     * Off screen the world stands still; back on screen it runs on.
     */
    fun goOffScreen(off: Boolean) {
        offScreen = off
        // Removing first keeps a single chain running; two posted stepper chains would step the
        // world twice per frame.
        removeCallbacks(stepper)
        if (!off) postOnAnimation(stepper)
    }

    /**
     * The world stops for good and its bodies are dropped.
     */
    fun onActivityDestroy() {
        destroyed = true
        removeCallbacks(stepper)
        // Only ball bodies are dropped here; the views stay in the layout without bodies.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            (child.getTag(R.id.ball_physical_body_tag) as Body?)?.let { world.destroyBody(it) }
            child.setTag(R.id.ball_physical_body_tag, null)
        }
        walls.forEach { world.destroyBody(it) }
        walls.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(stepper)
        postOnAnimation(stepper)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(stepper)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero size would give walls of no extent, and after destroy no walls are wanted.
        if (destroyed || w == 0 || h == 0) return
        walls.forEach { world.destroyBody(it) }
        walls.clear()
        // For example, 500 × 1000 px becomes a world of 10 × 20 m.
        val width = w / PIXELS_PER_METER
        val height = h / PIXELS_PER_METER
        val half = WALL_THICKNESS / 2
        // Each wall is 1 m thick and lies just outside the view, so its inner face is on the edge.
        // For a 10 m width the top wall spans x from -1 to 11 and y from -1 to 0, which overlaps
        // the side walls at the corners.
        addWall(R.id.wall_top, width / 2, -half, width / 2 + WALL_THICKNESS, half)
        addWall(R.id.wall_bottom, width / 2, height + half, width / 2 + WALL_THICKNESS, half)
        addWall(R.id.wall_left, -half, height / 2, half, height / 2 + WALL_THICKNESS)
        addWall(R.id.wall_right, width + half, height / 2, half, height / 2 + WALL_THICKNESS)
    }

    private fun addWall(id: Int, x: Float, y: Float, halfWidth: Float, halfHeight: Float) {
        val def = BodyDef()
        def.type = BodyType.STATIC
        def.position.set(x, y)
        val body = world.createBody(def)
        val shape = PolygonShape()
        shape.setAsBox(halfWidth, halfHeight)
        val fixture = FixtureDef()
        fixture.shape = shape
        fixture.friction = 0.6f
        body.createFixture(fixture)
        // Wall bodies carry their R.id.wall_* id so report can tell them from balls.
        body.userData = id
        walls.add(body)
    }

    private fun createBall(view: View): Body {
        val def = BodyDef()
        def.type = BodyType.DYNAMIC
        // The body starts at the view's laid-out centre: left 100 px and width 100 px give x = 150
        // / 50 = 3 m.
        def.position.set(
            (view.left + view.width / 2f) / PIXELS_PER_METER,
            (view.top + view.height / 2f) / PIXELS_PER_METER
        )
        val body = world.createBody(def)
        val shape = CircleShape()
        // The radius comes from the width alone, so each child is handled as a circle.
        shape.m_radius = view.width / 2f / PIXELS_PER_METER
        val fixture = FixtureDef()
        fixture.shape = shape
        fixture.density = 1f
        fixture.friction = 0.3f
        fixture.restitution = 0.4f
        body.createFixture(fixture)
        body.userData = view.id
        view.setTag(R.id.ball_physical_body_tag, body)
        return body
    }

    private fun stepWorld() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // A width of 0 means the child is not laid out yet, so its body waits for a later
            // frame.
            if (child.getTag(R.id.ball_physical_body_tag) == null && child.width > 0) {
                createBall(child)
            }
        }
        // The step is fixed, not the measured frame time, with 8 velocity and 3 position
        // iterations.
        world.step(STEP, 8, 3)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val body = child.getTag(R.id.ball_physical_body_tag) as Body? ?: continue
            // View.x is the top-left corner, so half the size is taken off. A body at 3 m with a
            // 100 px width gives 150 − 50 = 100 px.
            child.x = body.position.x * PIXELS_PER_METER - child.width / 2f
            child.y = body.position.y * PIXELS_PER_METER - child.height / 2f
            child.rotation = Math.toDegrees(body.angle.toDouble()).toFloat()
        }
    }

    private fun isWall(id: Int) =
        id == R.id.wall_top || id == R.id.wall_bottom || id == R.id.wall_left || id == R.id.wall_right

    private fun report(contact: Contact, entered: Boolean) {
        val listener = onCollisionListener ?: return
        // A body without an Int userData ends the report; a ball-to-ball contact keeps JBox2D's
        // fixture order.
        val first = contact.fixtureA.body.userData as Int? ?: return
        val second = contact.fixtureB.body.userData as Int? ?: return
        // A ball meeting a wall is reported with the wall first.
        val (a, b) = if (isWall(second)) second to first else first to second
        if (entered) listener.onCollisionEntered(a, b) else listener.onCollisionExited(a, b)
    }

    companion object {
        /**
         * Both the pixel-to-metre conversions in createBall and onSizeChanged and the
         * metre-to-pixel conversion in stepWorld use this scale.
         */
        private const val PIXELS_PER_METER = 50f
        private const val WALL_THICKNESS = 1f
        private const val GRAVITY = 9.8f
        private const val STEP = 1f / 60f
    }
}
