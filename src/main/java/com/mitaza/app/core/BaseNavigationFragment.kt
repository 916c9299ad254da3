/*
 * Navigation helpers for fragments under MainActivity. Companion functions take the fragment
 * explicitly, and the instance methods delegate to them. Back-stack pops are refused while
 * CustomizeFragment is the current destination. The class also switches screen orientation and
 * system UI flags, registers back callbacks, sets toolbar titles and shows login or trial
 * snackbars.
 */
package com.mitaza.app.core

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.BuyClick
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import app.log.LogWrapper

abstract class BaseNavigationFragment() : AbstractCommonFragment() {
    companion object {
        /**
         * Navigates with the fragment's own NavController, so the fragment must be hosted in a
         * navigation graph.
         */
        fun navigateTo(fragment: BaseNavigationFragment, target: Int, args: Bundle? = null) {
            fragment.findNavController().navigate(target, args)
        }

        /**
         * The default id of -1 means pop only the top entry instead of popping back to a
         * destination.
         */
        fun popBackStackOrDefault(
            fragment: BaseNavigationFragment,
            id: Int = -1,
            inclusive: Boolean = false
        ) {
            fragment.popBackStack2(id, inclusive)
        }

        /**
         * Tells the user that the action needs an account, with a sign-in action that opens the
         * login screen.
         */
        fun showLoginPrompt(fragment: BaseNavigationFragment, view: View) {
            // The action button navigates to loginFragment through navigateTo.
            Snackbar.make(view, R.string.res_personal_message_have_not_logined, Snackbar.LENGTH_LONG)
                .setAction(R.string.res_account_btn_login) { navigateTo(fragment, R.id.loginFragment) }
                .show()
        }

        /**
         * The requested orientation changes only when it differs. For example, isPortrait false
         * gives fixed LANDSCAPE on double-track devices and SENSOR_LANDSCAPE otherwise, which
         * allows either landscape side.
         */
        fun toggleActivityOrientation(fragment: BaseNavigationFragment, isPortrait: Boolean) {
            val activity = fragment.requireActivity()
            val orientation = activity.requestedOrientation
            LogWrapper.debug(
                fragment.TAG,
                "toggleActivityOrientation: $isPortrait \uff0corientation: $orientation"
            )
            if (isPortrait) {
                if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                val targetOrientation = if (MitaZaApplication.getInstance().isDoubleTrackDevices)
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                if (orientation != targetOrientation) {
                    activity.requestedOrientation = targetOrientation
                }
            }
        }
    }

    /**
     * The argument list matches only the companion function, so this delegates to it rather than
     * to itself.
     */
    fun navigateTo(target: Int, args: Bundle? = null) = navigateTo(this, target, args)

    fun popBackStackOrDefault(id: Int = -1, inclusive: Boolean = false) = popBackStackOrDefault(this, id, inclusive)

    fun toggleActivityOrientation(isPortrait: Boolean) = toggleActivityOrientation(this, isPortrait)

    fun showLoginTips(view: View) = showLoginPrompt(this, view)

    /**
     * Assigning replaces all flags, which undoes those set by hideSystemUi.
     */
    fun setLayoutStable() {
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * The callback is enabled from the start and tied to the view lifecycle, so it stops
     * intercepting back once the view is destroyed.
     */
    fun addBackPressedListener(next: () -> Unit) {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() = next.invoke()
            })
    }

    /**
     * Sticky immersive mode lets bars reappear briefly on a swipe and then hide again.
     */
    fun hideSystemUi() {
        requireActivity().window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Hides MainActivity's toolbar; with any other host it does nothing.
     */
    fun hideBottomNavigation() {
        (activity as? MainActivity)?.let {
            it.toolbar.visibility = View.GONE
        }
    }

    /**
     * Resolves the string here and hands it to MainActivity's toolbar; it does nothing with other
     * hosts.
     */
    fun setTitleFromResource(@StringRes resId: Int) {
        if (activity is MainActivity) {
            resources.getString(resId)
            (activity as MainActivity).setToolbarTitle(resources.getString(resId))
        }
    }

    fun setTitle(title: String) {
        if (activity is MainActivity) {
            (activity as MainActivity).setToolbarTitle(title)
        }
    }

    /**
     * The action runs BuyClick with this fragment when tapped.
     */
    fun showSnackbar(rootView: ViewGroup) {
        Snackbar.make(
            rootView,
            R.string.app_is_using_for_trial_period,
            Snackbar.LENGTH_LONG
        ).setAction(R.string.get, BuyClick(this, 2)).show()
    }

    @Suppress("SameParameterValue")
    fun popBackStack2(id: Int, inclusive: Boolean): Boolean {
        val isAtCustomizeFragment =
            (findNavController().currentDestination?.id == R.id.CustomizeFragment)
        if (isAtCustomizeFragment) {
            return false
        } else {
            return if (id == -1) {
                findNavController().popBackStack()
            } else {
                findNavController().popBackStack(id, inclusive)
            }
        }
    }

}
