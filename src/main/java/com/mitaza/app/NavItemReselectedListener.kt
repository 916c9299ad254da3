package com.mitaza.app

import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView
import app.log.LogWrapper

/*
* Handler for item re-selected while the item is already selected
* */
internal class NavItemReselectedListener(private val activity: MainActivity) :
        NavigationBarView.OnItemReselectedListener {
    override fun onNavigationItemReselected(item: MenuItem) {
        LogWrapper.debug(activity.tag, "OnItemReselected:")
    }

}
