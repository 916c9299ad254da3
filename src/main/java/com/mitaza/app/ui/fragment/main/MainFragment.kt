/*
 * Shows the main layout with bottom navigation hidden, sets crash-report device details and starts
 * a version check. Each version value the view model emits opens a non-cancelable forced upgrade
 * dialog carrying that value as a parcelable argument. The flow is handed to FlowObserver with the
 * view lifecycle owner and the ON_START and ON_STOP events.
 */
package com.mitaza.app.ui.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaUpgradeDialog
import com.mitaza.app.ui.fragment.main.viewmodel.ForceUpdateViewModel
import com.mitaza.app.utils.FlowObserver
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.coroutines.flow.onEach

class MainFragment : BaseNavigationFragment() {

    private val viewModel by viewModels<ForceUpdateViewModel> { MitaZaViewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBottomNavigation()
        CrashReport.setIsDevelopmentDevice(requireContext(), false)
        CrashReport.setDeviceModel(requireContext(), AppUtils.getDeviceName())
        viewModel.checkUpdate() //Call version check function when ui initiated
        // onEach only attaches the dialog side effect; nothing runs until FlowObserver collects
        // versionFlow, and its own block is empty.
        val versionFlow = viewModel.versionFlow.onEach {
            MitaZaUpgradeDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("MitaZaUpgradeDialog_VERSION_INFO", it)
                }
                forceUpdate = true
                show(this@MainFragment.childFragmentManager, "UpgradeDialog")
                // Set after show; it keeps back presses and outside touches from dismissing the
                // dialog.
                isCancelable = false
            }
        }
        FlowObserver(viewLifecycleOwner, versionFlow, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {
        }
    }
}
