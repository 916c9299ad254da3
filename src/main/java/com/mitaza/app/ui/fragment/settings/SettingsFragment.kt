/*
 * Shows the settings screen and declares a nested dialog that walks through a log-off flow.
 * SettingsFragment inflates its layout, sets its title and wires two views to listeners built from
 * the fragment and an integer. LogoffFragment wires three controls the same way, then turns each
 * LogoffEvent from its view model's operation flow into view changes: error text, prompts, button
 * labels and ten- and sixty-second countdowns. Both fragments hold their binding only between
 * onCreateView and onDestroyView, so every binding!! access depends on the view existing. A
 * success event pops the parent SettingsFragment's back stack and dismisses the dialog.
 */
package com.mitaza.app.ui.fragment.settings

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.mitaza.app.R
import com.mitaza.app.ViewClickDispatcher
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentLogoffBinding
import com.mitaza.app.databinding.FragmentSettingBinding
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.community.CommunityClickListener
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.utils.FlowObserver
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.ui.listener.ClickDispatcher
import app.ui.listener.ClickDispatcher2
import app.ui.listener.ClickDispatcher3
import app.log.LogWrapper

class SettingsFragment : BaseNavigationFragment() {
    companion object {
        const val SETTINGS_TAB: Int = 0
    }

    /**
     * Non-null only from onCreateView until onDestroyView. Clearing it stops the fragment from
     * holding the old view hierarchy while it sits on the back stack.
     */
    private var binding: FragmentSettingBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by super is discarded. The inflated binding root becomes the
        // fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSettingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleFromResource(R.string.settings)
        // Each listener receives this fragment and an integer. What a click does is decided inside
        // those listener classes.
        binding!!.mainApCommunityBottomSheetCopyWechat.setOnClickListener(CommunityClickListener(this, 7))
        binding!!.mainApCommunityBottomSheetAdd.setOnClickListener(ClickDispatcher3(this, 11))
    }

    /**
     * Dialog that reacts to log-off events. Clicks go to dispatcher objects, and results come back
     * through the view model's flow.
     */
    class LogoffFragment : DialogFragment() {
        companion object {
            const val DEFAULT_STATE = 0
        }

        /**
         * Built by the shared factory and scoped to this dialog. It survives configuration changes
         * as long as the dialog does.
         */
        val viewModel: LogoffViewModel by viewModels { MitaZaViewModelFactory.instance }
        var binding: FragmentLogoffBinding? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            super.onCreateView(inflater, container, savedInstanceState)
            binding = FragmentLogoffBinding.inflate(inflater, container, false)
            return binding!!.root
        }

        override fun onDestroyView() {
            super.onDestroyView()
            binding = null
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Tapping outside the dialog no longer dismisses it. Only the controls wired below, or
            // the system back action, can close it.
            dialog?.setCanceledOnTouchOutside(false)

            binding!!.fragLogOffBtn.setOnClickListener(ViewClickDispatcher(this, 16))
            binding!!.fragLogoffCaptchaTv.setOnClickListener(ClickDispatcher(this, 12))
            binding!!.fragLogOffBtnClose.setOnClickListener(ClickDispatcher2(this, 15))

            // onEach is lazy. Nothing in this block runs until FlowObserver below collects the
            // flow.
            val operationFlow = viewModel.getOperationFlow().onEach {
                LogWrapper.debug("LogoffFragment", "operationFlow on each --->>> $it")

                // The button keeps the latest state event as its tag, except for error events
                if (it !is LogoffViewModel.LogoffEvent.Error) {
                    // Error events are skipped, so after a failure the tag still holds the step
                    // the flow had reached before the error.
                    binding!!.fragLogOffBtn.tag = it
                }

                when (it) {
                    is LogoffViewModel.LogoffEvent.TrackEvent -> {
                        EventReporter.postEvent(it.param, it.code)
                    }
                    is LogoffViewModel.LogoffEvent.Error -> {
                        // Every error re-enables the button, including codes not listed below. For
                        // those codes this is the only visible change.
                        binding!!.fragLogOffBtn.isEnabled = true
                        when (it.code) {
                            // Code 1 is the only case that rewrites the main message and hides the
                            // close button. The others show the separate error line instead.
                            1 -> {
                                binding!!.fragLogoffMessage.setText(R.string.params_error)
                                binding!!.fragLogOffBtnClose.visibility = View.GONE
                            }
                            2 -> {
                                binding!!.fragLogOffError.setText(R.string.invalid_access_token)
                                binding!!.fragLogOffError.visibility = View.VISIBLE
                            }
                            3 -> {
                                binding!!.fragLogOffError.setText(R.string.invalid_access_permission)
                                binding!!.fragLogOffError.visibility = View.VISIBLE
                                // Code 3 also re-enables the captcha link, even while a
                                // sixty-second countdown is still running.
                                binding!!.fragLogoffCaptchaTv.isEnabled = true
                            }
                            4 -> {
                                binding!!.fragLogOffError.setText(R.string.do_not_have_operation_permission)
                                binding!!.fragLogOffError.visibility = View.VISIBLE
                            }
                            5 -> {
                                binding!!.fragLogOffError.setText(R.string.action_limited)
                                binding!!.fragLogOffError.visibility = View.VISIBLE
                            }
                            503 -> {
                                binding!!.fragLogOffError.setText(R.string.server_error)
                                binding!!.fragLogOffError.visibility = View.VISIBLE
                            }
                            705 -> {
                                binding!!.fragLogOffError.setText(R.string.let_me_try_that_again)
                                binding!!.fragLogOffError.visibility = View.VISIBLE
                            }
                            706 -> {
                                binding!!.fragLogOffError.setText(R.string.verification_code_expired)
                                binding!!.fragLogOffError.visibility = View.VISIBLE
                            }
                        }
                    }
                    // Resets the dialog to its first prompt and shows the cancel button.
                    LogoffViewModel.LogoffEvent.StandardEvent -> {
                        binding!!.fragLogOffBtn.tag = it
                        binding!!.fragLogoffMessage.setText(R.string.getting_logoff_key_hint)
                        binding!!.fragLogOffBtn.setText(R.string.click_to_continue)
                        binding!!.fragLogOffBtnCancel.visibility = View.VISIBLE
                    }
                    LogoffViewModel.LogoffEvent.UsernameMatchedEvent -> {
                        binding!!.fragLogOffBtnCancel.visibility = View.GONE
                        binding!!.fragLogoffMessage.setText(R.string.username_matched_hint)
                        binding!!.fragLogOffBtn.isEnabled = false
                        // The button stays disabled with the disabled background until the
                        // countdown coroutine below finishes.
                        binding!!.fragLogOffBtn.setBackgroundResource(R.drawable.ic_bg_logoff_disable)
                        // Ten second countdown before the button can be pressed again
                        viewLifecycleOwner.lifecycleScope.launch {
                            // Shows "10s", "9s", … "1s", one step per second. The button unlocks
                            // about ten seconds after the event.
                            for (i in 10 downTo 1) {
                                binding!!.fragLogOffBtn.text = String.format("%ds", i)
                                delay(1000L)
                            }
                            binding!!.fragLogOffBtn.setBackgroundResource(R.drawable.ic_bg_logoff_enable)
                            binding!!.fragLogOffBtn.isEnabled = true
                            binding!!.fragLogOffBtn.setText(R.string.click_to_continue)
                        }
                    }
                    LogoffViewModel.LogoffEvent.CaptchaSentEvent -> {
                        binding!!.fragLogOffBtnCancel.visibility = View.VISIBLE
                        binding!!.fragLogoffMessage.setText(R.string.has_sent_captcha)
                        // Clears the username field once the captcha is sent, so the field starts
                        // empty for this step.
                        binding!!.fragLogOffBtnUsernameEt.setText("")
                        binding!!.fragLogOffBtn.setBackgroundResource(R.drawable.ic_bg_logoff_normal)
                        binding!!.fragLogOffBtn.setText(R.string.log_off_right_now)
                        binding!!.fragLogOffBtn.isEnabled = true
                        // Setting the flags to 0 removes both the underline and anti-aliasing.
                        // This makes the link look inactive during the countdown.
                        binding!!.fragLogoffCaptchaTv.paint.flags = 0
                        binding!!.fragLogoffCaptchaTv.visibility = View.VISIBLE
                        binding!!.fragLogoffCaptchaTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_hint_color))
                        binding!!.fragLogoffCaptchaTv.isEnabled = false
                        // Sixty second countdown before a new captcha can be requested
                        viewLifecycleOwner.lifecycleScope.launch {
                            // Each second the label is rebuilt from the format resource with the
                            // remaining count, from 60 down to 1.
                            for (i in 60 downTo 1) {
                                binding!!.fragLogoffCaptchaTv.text = getString(R.string.get_captcha_after_presever_second, i)
                                delay(1000L)
                            }
                            // Restores the underline and anti-aliasing that were cleared above.
                            // Together with the accent colour, this makes the link look tappable
                            // again.
                            binding!!.fragLogoffCaptchaTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                            binding!!.fragLogoffCaptchaTv.paint.isAntiAlias = true
                            binding!!.fragLogoffCaptchaTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.accent_color))
                            binding!!.fragLogoffCaptchaTv.setText(R.string.get_the_captcha)
                            binding!!.fragLogoffCaptchaTv.isEnabled = true
                        }
                    }
                    LogoffViewModel.LogoffEvent.LogoffSuccessEvent -> {
                        // The pop happens only when the parent fragment is a SettingsFragment. The
                        // dialog is dismissed in every case.
                        if (parentFragment is SettingsFragment) {
                            (parentFragment as SettingsFragment).popBackStackOrDefault(inclusive = true)
                        }
                        dismiss()
                    }
                }
            }

            // Flow collection is tied to the view lifecycle owner with the ON_START and ON_STOP
            // events. The empty lambda means all handling lives in the onEach block above.
            FlowObserver(viewLifecycleOwner, operationFlow, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) { }

            // Called on every view creation, after the flow has been handed to FlowObserver.
            viewModel.checkState()
        }
    }
}
