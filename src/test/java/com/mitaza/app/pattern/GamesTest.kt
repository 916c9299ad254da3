/*
 * Robolectric UI tests for two games reached through the Explore tab: a guess-ball round and a
 * draggable spring face. A stub backend starts once per class, and its address goes into the
 * "mitaza.server" property. Before each test the Choreographer is paused, so animation frames run
 * only as the main looper's clock is advanced. Each test starts the app through EditorHost.consent
 * without logging in, then opens its game by list row.
 */
package com.mitaza.app.pattern

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.pattern.EditorHost.showing
import com.mitaza.app.ui.fragment.game.DynamicEffectListFragment
import com.mitaza.app.ui.fragment.game.GuessBallFragment
import com.mitaza.app.ui.fragment.game.PositionSpringFragment
import com.mitaza.app.ui.fragment.main.ExploreFragment
import org.junit.After
import org.junit.Before
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GamesTest {
    companion object {
        val server = BackendServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start(0)
            System.setProperty("mitaza.server", server.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /** The guess-ball world steps on every frame: frames then come only as the clock moves on. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun tearDown() = TestApp.reset()

    /**
     * Advances the main looper's clock by 100 ms, so tasks and paused frames due in that window
     * run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Explore tab, "all" beside the games, then the game on [row] of the list. */
    private fun <T> openGame(activity: MainActivity, row: Int, type: Class<T>): T {
        // Setting the selected item navigates the bottom bar to the Explore destination.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.shopping_fragment
        assertTrue(TestApp.idleUntil { showing(activity, ExploreFragment::class.java)?.binding != null })
        showing(activity, ExploreFragment::class.java)!!.binding!!.tViewDynamicAll.performClick()
        assertTrue(TestApp.idleUntil { showing(activity, DynamicEffectListFragment::class.java)?.view != null })
        val list = showing(activity, DynamicEffectListFragment::class.java)!!.requireView()
            .findViewById<RecyclerView>(R.id.recycler_dynamic)
        // The row is scrolled into view and laid out first; otherwise
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(row)
        idle()
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // T has no bound, so it is cast to Fragment to reach its view.
        assertTrue(TestApp.idleUntil { showing(activity, type)?.let { (it as androidx.fragment.app.Fragment).view } != null })
        return showing(activity, type)!!
    }

    /**
     * Gives the resource id the drawable was loaded from, so images can be compared by id.
     */
    private fun shownRes(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun aGuessBallRoundIsJudgedByTheBallsOnScreen() {
        val activity = EditorHost.consent()
        // Row 3 of the game list is taken to be the guess-ball game.
        val game = openGame(activity, 3, GuessBallFragment::class.java)
        assertTrue(TestApp.idleUntil { game.binding.tvBallNum.visibility == View.VISIBLE })   // the opening result card

        fun playRound(): Int {
            game.binding.tvGuessPlayAgain.performClick()                   // play again: 1 to 5 new balls
            assertEquals(View.VISIBLE, game.binding.layGuessGameNum.visibility)
            // The round's ball count is the number of children in the ball container.
            return game.binding.jboxContainer.childCount
        }
        fun guess(number: Int) {
            // Guess buttons are 1-based, so number n sits at adapter position n − 1.
            game.binding.rcGuessNum.findViewHolderForAdapterPosition(number - 1)!!.itemView.performClick()
            assertEquals(View.VISIBLE, game.binding.layGuessResult.visibility)
        }
        val balls = playRound()
        assertTrue(balls in 1..5)
        idle()
        guess(balls)
        assertEquals(R.mipmap.ic_icon_guessball_right, shownRes(game.binding.ivGuessWin))
        val next = playRound()
        idle()
        // next % 5 + 1 never equals next within 1..5, for example 5 gives 1 and 3 gives 4, so this
        // guess is always wrong.
        guess(next % 5 + 1)
        assertEquals(R.mipmap.ic_icon_guessball_wrong, shownRes(game.binding.ivGuessWin))

        game.binding.ivGuessMute.performClick()
        assertTrue(game.muted)
        assertEquals(R.mipmap.ic_icon_guessball_mute, shownRes(game.binding.ivGuessMute))
    }

    @Test
    fun aSpringFaceFollowsTheDragAndSpringsBack() {
        val activity = EditorHost.consent()
        // Row 2 of the same list is taken to be the spring game.
        val game = openGame(activity, 2, PositionSpringFragment::class.java)
        idle()
        val icon = game.binding!!.springViewOne.findViewById<ImageView>(R.id.iv_spring_icon)
        // Looks up ic_cute_face1 to ic_cute_face10 by name; getIdentifier gives 0 for a name that
        // does not exist.
        val faces = (1..10).map { activity.resources.getIdentifier("ic_cute_face$it", "mipmap", activity.packageName) }
        val x = icon.x + icon.width / 2f
        val y = icon.y + icon.height / 2f
        // Each event is followed by 20 ms of looper time so the view can react before the next
        // one.
        fun touch(action: Int, dy: Float) {
            val t = android.os.SystemClock.uptimeMillis()
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y + dy, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        val startY = icon.y
        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_MOVE, 50f)
        touch(MotionEvent.ACTION_MOVE, 100f)           // less than the room below the face: a partial pull
        // The face tracks the drag: 100 px down, within 1 px.
        assertEquals(startY + 100f, icon.y, 1f)
        assertNotEquals(faces[0], shownRes(icon))
        // During a partial pull the game's gain is strictly between 0 and 255.
        assertTrue(game.gain in 1..254)
        touch(MotionEvent.ACTION_UP, 100f)
        // On release the face goes back to the first face.
        assertEquals(faces[0], shownRes(icon))
        // Three seconds of clock let the spring-back animation finish at the start position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(startY, icon.y, 1f)

        // Taken out of its parent and put back, as a pager reuses a page, the face still springs.
        val spring = game.binding!!.springViewOne
        val parent = spring.parent as android.view.ViewGroup
        val index = parent.indexOfChild(spring)
        parent.removeView(spring)
        // Re-adds the view at the index it had, so the layout order is unchanged.
        parent.addView(spring, index)
        idle()
        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_MOVE, 50f)
        touch(MotionEvent.ACTION_UP, 50f)
        // After the re-attach, release must still restore the first face.
        assertEquals(faces[0], shownRes(icon))
    }
}
