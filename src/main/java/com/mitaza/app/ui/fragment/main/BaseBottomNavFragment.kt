/*
 * Base for main screens that own a bottom navigation container and show or hide it on each resume,
 * depending on an app-wide flag. The view is looked up after the view is created and is released
 * when the view is destroyed.
 */
package com.mitaza.app.ui.fragment.main

import android.os.Bundle
import android.view.View
import com.mitaza.app.MainClickDispatcher
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.BaseNavigationFragment

abstract class BaseBottomNavFragment : BaseNavigationFragment() {

    @JvmField
    var _bottomNav: View? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // The reference is released here so the fragment holds no view after its view is gone.
        _bottomNav = null
    }

    /**
     * Declared final so subclasses cannot skip the visibility check; it runs again each time the
     * screen comes back into view.
     */
    final override fun onResume() {
        super.onResume()
        val app = MitaZaApplication.getInstance()
        if (app.isMitaZaSupported) {
            _bottomNav?.visibility = View.GONE
        } else {
            _bottomNav?.visibility = View.VISIBLE
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBottomNavigation()
        // This lookup runs after hideBottomNavigation, so the container reference is set only once
        // that call has returned.
        _bottomNav = view.findViewById(R.id.bottomNavContainer)

        _bottomNav?.apply { setOnClickListener(MainClickDispatcher(this@BaseBottomNavFragment, 9)) }
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }
}
