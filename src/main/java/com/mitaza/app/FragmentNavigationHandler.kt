/*
 * One class serves three callback roles, and each callback casts owner to the type it needs, so
 * calling it with any other owner throws ClassCastException. Bottom-navigation selection expects
 * MainActivity, swipe refresh expects BaseCustomizeFragment, and pattern binding expects
 * CreatorFragment. Selection builds a single transaction on the nav host's child fragment manager.
 * It clears every child except MainFragment, then reattaches or creates the chosen tab fragment
 * under its class simple name as tag. Refresh resets search and the adapter before reloading
 * through the view model.
 */
package com.mitaza.app

import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationBarView
import com.mitaza.app.ui.adapter.PatternAdapter
import com.mitaza.app.ui.fragment.customize.BaseCustomizeFragment
import com.mitaza.app.ui.fragment.main.CreatorFragment
import com.mitaza.app.ui.fragment.main.CustomizeFragment
import com.mitaza.app.ui.fragment.main.ExploreFragment
import com.mitaza.app.ui.fragment.main.MainFragment
import com.mitaza.app.ui.fragment.main.PersonalFragment
import listener.PatternClickListener
import app.log.LogWrapper

// owner is a MainActivity, a BaseCustomizeFragment or a CreatorFragment, depending on the callback in use
class FragmentNavigationHandler(private val owner: Any) : NavigationBarView.OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener, PatternClickListener {
    /**
     * Returns false only when the nav host is not a NavHostFragment; an unknown item id throws
     * instead of returning false.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activity = owner as MainActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
        if (navHost !is NavHostFragment) return false
        val currentFragments = navHost.childFragmentManager.fragments
        val targetFragment: Class<out Fragment>

        val transaction = navHost.childFragmentManager.beginTransaction()
        // Lets the manager reorder and collapse the removes, detaches and add below, which all run
        // as one commit.
        transaction.setReorderingAllowed(true)

        for (index in currentFragments.indices) {
            val fragment = currentFragments[index]

            LogWrapper.debug(activity.tag, "OnItemSelected: $index, $fragment, ${fragment.tag}")
            // MainFragment is never touched. An untagged fragment is removed and destroyed. A
            // tagged one is only detached, so its instance stays in the manager for the tag lookup
            // below.
            if ((fragment.javaClass == MainFragment::class.java).not()) {
                //判断是否有tag
                if (fragment.tag == null) {
                    transaction.remove(fragment)
                } else {
                    transaction.detach(fragment)
                }
            }
        }

        // For example, R.id.me_fragment yields PersonalFragment, looked up and added under the tag
        // "PersonalFragment".
        targetFragment = when (item.itemId) {
            R.id.creative_fragment -> CreatorFragment::class.java

            R.id.shopping_fragment -> ExploreFragment::class.java
            R.id.customize_fragment -> CustomizeFragment::class.java

            R.id.me_fragment -> PersonalFragment::class.java

            else -> throw IllegalArgumentException("No matched id found for${item.itemId}")
        }

        // This finds a tab from an earlier visit, because it was added under this tag and later
        // detached rather than removed.
        var addFragment = navHost.childFragmentManager.findFragmentByTag(targetFragment.simpleName)

        if (addFragment == null) {
            // New instances come from the manager's fragment factory, by class name and with no
            // arguments.
            addFragment = navHost.childFragmentManager.fragmentFactory.instantiate(activity.classLoader, targetFragment.name)
            transaction.add(
                    if (navHost.id != 0 && navHost.id != View.NO_ID) navHost.id
                    else androidx.navigation.fragment.ktx.R.id.nav_host_fragment_container,
                    addFragment,
                    targetFragment.simpleName
            )
        } else {
            // Attach rebuilds the detached fragment's view; show clears any hidden state left on
            // it.
            transaction.attach(addFragment)
            transaction.show(addFragment)
        }

        transaction.setPrimaryNavigationFragment(addFragment)
        // commit is asynchronous, so the fragment changes take effect after this method has
        // already returned true.
        transaction.commit()

        return true
    }

    /**
     * Reload is called with true after the search state and adapter are reset, then the refresh
     * haptic plays.
     */
    override fun onRefresh() {
        val customizeFragment = owner as BaseCustomizeFragment
        customizeFragment.onSearchCleared()
        customizeFragment.refreshAdapter()
        customizeFragment.getViewModel().load(true);
        customizeFragment.getViewModel().playRefreshHaptic()
    }

    /**
     * Only position 1 hides the play area and stops playback. Any other position shows it.
     */
    override fun bindPatternHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val creatorFragment = owner as CreatorFragment
        (holder as PatternAdapter.PatternHolder).let { patternHolder ->
            val playVisible = if (position == 1) View.GONE else View.VISIBLE
            patternHolder.playArea.visibility = playVisible
            if (playVisible == View.GONE) {
                // The !! requires the creator fragment's effect player to exist by the time
                // position 1 is bound.
                val player = creatorFragment.effectPlayer!!
                player.stop()
                creatorFragment.viewModel.setStopPlayer()
            }
        }
    }
}
