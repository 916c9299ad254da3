/*
 * Drives the personal tab: it binds the layout, turns taps into view-model calls or navigation,
 * and mirrors the view model's flows into the views. Each flow is collected through a FlowObserver
 * tied to the view lifecycle between ON_START and ON_STOP, so updates stop while the tab is not
 * started. Taps go one way as view-model calls, and results come back through stateFlow,
 * entityFlow, clickFlow, versionFlow, userStateFlow and signOutFlow. The binding exists only
 * between onCreateView and onDestroyView, so any handler that touches it must run inside that
 * window.
 */
package com.mitaza.app.ui.fragment.main

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.BuildConfig
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.databinding.FragmentPersonalBinding
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.main.viewmodel.PersonalViewModel
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.utils.TimeUtils

import app.resource.Status

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

class PersonalFragment : BaseBottomNavFragment() {

    /**
     * The instance comes from the shared MitaZaViewModelFactory and is scoped to this fragment.
     */
    val viewModel by viewModels<PersonalViewModel> { MitaZaViewModelFactory.instance }
    private var mBinding: FragmentPersonalBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because
     * mBinding is null then.
     */
    val binding get() = mBinding!!
    var lastAction = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates without attaching to the container, then stores the binding before returning
        // its root.
        return inflater.inflate(R.layout.fragment_personal, container, false).let { root ->
            FragmentPersonalBinding.bind(root).apply { mBinding = this }.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A loading dialog still open from the Idle state or a logout goes away with the view.
        dismissLoadingDialog()
        // Dropping the binding releases the view references once the view is gone.
        mBinding = null
        lastAction = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivAvatar.setOnClickListener { v ->
            navigateTo(v.id)
        }
        binding.layoutUpgrade.setOnClickListener {
            // Runs in the view lifecycle scope, so the request is cancelled if the view is
            // destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.requestUpgrade()
            }
        }
        binding.btnLogin.setOnClickListener { v ->
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.checkUserIntensity(v)
            }
        }
        binding.textPersonalInfo.setOnClickListener { onCheckUserStateClick() }
        binding.layoutSetting.setOnClickListener {
            // The settings row does not navigate. The clickFlow handler below answers
            // R.id.actionLogout with a confirmation dialog.
            viewModel.onLogoutClick()
        }
        binding.layoutLanguage.setOnClickListener(BottomNavClickListener(this, 2))
        binding.textVersion.setOnClickListener(PersonalCoreInfoClickListener(this, 0))
        binding.textAbout.setOnClickListener { v ->
            navigateTo(v.id)
        }
        binding.textFavorite.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.onPersonalInfoClick(this@PersonalFragment)
            }
        }
        // The version row's tag holds the last check's result (see versionFlow below).
        binding.textCheckVersion.setOnClickListener(UpgradeClickListener(this, 1))
        binding.layoutIntensitySetting.setOnClickListener(IntensitySettingClickListener(this, 1))
        // Failure dismisses the loading dialog and shows an error, Idle shows the loading dialog,
        // Done dismisses it, and other statuses are ignored.
        FlowObserver(viewLifecycleOwner, viewModel.stateFlow.onEach {
            when (it) {
                is Status.Failure -> {
                    dismissLoadingDialog()
                    // Falls back to the default login-failure text when there is no throwable or
                    // it has no message.
                    Snackbar.make(
                        binding.root,
                        it.throwable?.message ?: getString(R.string.login_failure_default),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
                is Status.Idle -> {
                    showDefaultLoading(this)
                }
                is Status.Done -> {
                    dismissLoadingDialog()
                }
                else -> {}
            }
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {

        }
        FlowObserver(viewLifecycleOwner, viewModel.entityFlow.onEach {
            // A null entity is the signed-out state: the expiry text is cleared, the upgrade row
            // is hidden and the button loses its tint.
            if (it == null) {
                binding.textExpireTime.text = ""
                binding.textUserName.text = getString(R.string.res_personal_account_label_text_unsignin) //显示未登录状态
                binding.btnLogin.text = getString(R.string.res_account_btn_login)
                binding.layoutUpgrade.visibility = View.GONE
                binding.btnLogin.backgroundTintList = null
            } else {
                binding.layoutUpgrade.visibility = View.VISIBLE
                binding.btnLogin.text = getString(R.string.res_account_btn_logout)
                binding.btnLogin.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#3E4757"))
                // Name priority is realname, then username, then a welcome text built with the app
                // name. An empty realname and a username of "guest01" shows "guest01".
                if (!TextUtils.isEmpty(it.realname)) {
                    binding.textUserName.text = it.realname //显示已登录状态
                } else if (!TextUtils.isEmpty(it.username)) {
                    binding.textUserName.text = it.username //显示已登录状态
                } else {
                    binding.textUserName.text =
                        getString(R.string.res_personal_default_login_welcome, getString(R.string.app_name))
                }

                // Only the "customer" role shows the expiry row. Every other role hides it.
                if (it.roleCode == "customer") {
                    val expireTime = it.expireTime
                    var text: String
                    val customer: Int
                    // A null expireTime is passed as an empty string. Only a positive comparison
                    // result takes the formatting branch.
                    if (TimeUtils.compareToToday(expireTime ?: "") > 0) {
                        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        // Parsing and formatting with the same pattern keeps only the
                        // year-month-day prefix and drops any trailing time text.
                        val time = format.parse(it.expireTime!!)!!
                        val timeFormat = format.format(time)
                        text = getString(R.string.expired_time, timeFormat)
                        Log.d(logTag, "text:${text}")
                        binding.textExpireTime.text = text
                        customer = R.color.red
                        binding.textExpireTime.setTextColor(ContextCompat.getColor(requireContext(), customer))
                    } else {
                        // Results that are not positive show a fixed error text in the lighter red
                        // instead of a date.
                        customer = R.color.red_light
                        binding.textExpireTime.setText(R.string.res_personal_label_member_expire_error)
                        binding.textExpireTime.setTextColor(ContextCompat.getColor(requireContext(), customer))
                    }
                    // Both customer branches make the row visible.
                    binding.textExpireTime.visibility = View.VISIBLE
                } else {
                    binding.textExpireTime.visibility = View.GONE
                }
            }
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {

        }
        // The values are destination ids or -1. Unmatched values are ignored.
        FlowObserver(viewLifecycleOwner, viewModel.clickFlow.onEach {
            when (it) {
                R.id.favoriteTabFragment -> {
                    navigateTo(it)
                }
                R.id.aboutFragment -> {
                    navigateTo(it)
                }
                -1 -> {
                    showLoginPrompt()
                }
                R.id.actionLogout -> {
                    // A dialog already attached under the "ExitDialog" tag is reused rather than
                    // built again.
                    var dialog =
                        childFragmentManager.findFragmentByTag("ExitDialog") as MitaZaAlertDialog?
                    if (dialog == null) {
                        dialog = MitaZaAlertDialog.FluentBuilder().apply {
                            title = getString(R.string.res_common_label_are_you_sure)
                            positiveText = getString(R.string.res_common_label_ok)
                            message = getString(R.string.res_personal_label_dialog_logout_message)
                            negativeListener = object : MitaZaAlertDialog.AlertDialogListener {
                                override fun onClick(dialog: MitaZaAlertDialog) {
                                    dialog.dismiss()
                                }
                            }
                            positiveListener = object : MitaZaAlertDialog.AlertDialogListener {
                                override fun onClick(dialog: MitaZaAlertDialog) {
                                    dialog.dismiss()
                                    // The loading dialog opened here is closed by stateFlow's Done
                                    // or Failure handling, or in onDestroyView.
                                    viewLifecycleOwner.lifecycleScope.launch {
                                        showDefaultLoading(this@PersonalFragment)
                                        viewModel.logout()
                                    }
                                }
                            }
                        }.build()
                    }
                    dialog.show(childFragmentManager, "ExitDialog")
                }
            }
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {

        }

        FlowObserver(viewLifecycleOwner, viewModel.versionFlow.onEach {
            // The raw value is stored, including null or a Throwable.
            binding.textCheckVersion.tag = it
            // The new-version marker is shown only for a non-null value that is not a Throwable.
            if (it != null && it !is Throwable) {
                binding.viewNewVersion.visibility = View.VISIBLE
            } else {
                binding.viewNewVersion.visibility = View.GONE
            }
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {

        }
        FlowObserver(viewLifecycleOwner, viewModel.userStateFlow.onEach {
            // Every user-state emission reloads the entity, and the result arrives through
            // entityFlow.
            viewModel.loadUserEntity()
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {

        }


        FlowObserver(viewLifecycleOwner, viewModel.signOutFlow.onEach {
            // A non-null value is sent as the "createBy" attribute and null as no attributes,
            // under event code 6.
            EventReporter.postEvent(if (it == null) null else mapOf("createBy" to it), 6)
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {

        }
        binding.textVersion.text = getString(R.string.version_info, BuildConfig.VERSION_NAME)
        // maxNameLength is scaled as a percentage of 255 and rounded. For example, 128 gives 128 *
        // 100 / 255.0 = 50.2, shown as "50%".
        binding.textIntensity.text =
            "${(StoragePaths.maxNameLength * 100 / 255.0).roundToInt()}%"
        // Runs on every view creation, so the user entity and version state are refreshed each
        // time the tab's view is rebuilt.
        viewModel.loadUserEntity()
        viewModel.checkAppVersion()
        val mitaZaApplication = MitaZaApplication.getInstance()
        // The intensity settings entry is offered only where MitaZa is supported.
        binding.layoutIntensitySetting.visibility = if (mitaZaApplication.isMitaZaSupported) View.VISIBLE else View.GONE
    }

    /**
     * checkUserState reports a boolean to the callback: true opens personal info and false shows
     * the login prompt.
     */
    fun onCheckUserStateClick() {
        viewModel.checkUserState {
            if (it) {
                navigateTo(R.id.personalInfoFragment)
            } else {
                showLoginPrompt()
            }
        }
    }

    /**
     * A long snackbar whose action opens the login screen; the text and button label come from
     * string resources.
     */
    private fun showLoginPrompt() {
        Snackbar.make(
            binding.root,
            R.string.res_personal_message_have_not_logined,
            Snackbar.LENGTH_LONG
        )
            .setAction(R.string.res_account_btn_login) {
                navigateTo(R.id.loginFragment)
            }
            .show()
    }

}
