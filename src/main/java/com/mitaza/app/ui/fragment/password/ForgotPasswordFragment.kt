/*
 * Drives a three-step password reset screen on one layout: enter the email, enter the emailed
 * code, then set a new password. Which sections are visible depends on the ForgotState emitted by
 * the view model. The fragment passes input to the view model through checkEmail, checkEmailCode
 * or checkNewPassword. The view model answers by emitting a new state, a Status event or a quit
 * signal, which the fragment collects to redraw, show loading or errors, or leave. currentState
 * mirrors the last emitted state and decides what submit and back do, and a ResendCountDownTimer
 * runs only while the code step is shown.
 */
package com.mitaza.app.ui.fragment.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.ViewClickDispatcher
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentForgotPasswordBinding
import com.mitaza.app.entity.ForgotState
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.utils.FlowObserver
import ui.extensions.setEditorActionListener
import kotlinx.coroutines.flow.onEach
import app.resource.Status

class ForgotPasswordFragment : BaseNavigationFragment() {

    val viewModel by viewModels<ForgotPasswordViewModel> { MitaZaViewModelFactory.instance }
    /**
     * Set in onCreateView and cleared in onDestroyView; every access uses !!, so handlers and the
     * timer may touch it only while the view exists.
     */
    var binding: FragmentForgotPasswordBinding? = null
    /**
     * Created on first use and kept for the fragment's life; it holds this fragment so its ticks
     * can write into resendText.
     */
    private val countDownTimerLazy = lazy { ResendCountDownTimer(this) }
    val countDownTimer get() = countDownTimerLazy.value

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending ticks before binding is cleared below, since each tick dereferences
        // binding; reading value here creates the timer if it was never used.
        countDownTimerLazy.value.cancel()
        dismissLoadingDialog()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBottomNavigation()
        // The state flow is given the ON_CREATE to ON_DESTROY window, wider than the ON_START to
        // ON_STOP window of the event and quit observers below.
        FlowObserver(viewLifecycleOwner, viewModel.forgotStateFlow.onEach {
            // Cached first because submitInput, handleBackPressed and the startup focus check all
            // branch on currentState rather than reading the flow.
            viewModel.currentState = it
            when (it) {
                ForgotState.ForgotPassword -> {
                    // Returning here from the code step stops the resend countdown.
                    countDownTimerLazy.value.cancel()
                    binding!!.toolbar.title = getString(R.string.forgot_password)
                    binding!!.descriptionText.text = getString(R.string.forgot_password_msg)
                    binding!!.emailLayout.visibility = View.VISIBLE
                    binding!!.verifyCodeLayout.visibility = View.GONE
                    binding!!.confirmPasswordLayout.visibility = View.GONE
                    binding!!.passwordLayout.visibility = View.GONE
                    binding!!.submitButton.text = getString(R.string.next)
                    binding!!.statusImage.setImageResource(R.drawable.ic_forgot_password)
                    binding!!.resendText.visibility = View.GONE
                    binding!!.submitButton.isEnabled = !binding!!.editInputEmail.text.toString().trim().isBlank()
                    showKeyboardDelayed(binding!!.editInputEmail)
                }

                ForgotState.VerifyEmail -> {
                    binding!!.toolbar.title = getString(R.string.verify_email)
                    binding!!.descriptionText.text = String.format(getString(R.string.verify_email_sign_hint), viewModel.saveEmail)
                    binding!!.emailLayout.visibility = View.GONE
                    binding!!.verifyCodeLayout.visibility = View.VISIBLE
                    binding!!.confirmPasswordLayout.visibility = View.GONE
                    binding!!.passwordLayout.visibility = View.GONE
                    binding!!.resendText.visibility = View.VISIBLE
                    binding!!.submitButton.text = getString(R.string.verify)
                    binding!!.statusImage.setImageResource(R.drawable.ic_forgot_password_verify_email)
                    // The countdown starts each time this step is shown, so resendText stays
                    // disabled until the timer's onFinish.
                    countDownTimerLazy.value.start()
                    binding!!.submitButton.isEnabled = !binding!!.editInputEmailVerityCode.text.toString().trim().isBlank()
                    binding!!.editInputEmailVerityCode.requestFocus()
                    showKeyboardDelayed(binding!!.editInputEmailVerityCode)
                }

                ForgotState.NewPassword -> {
                    countDownTimerLazy.value.cancel()
                    binding!!.toolbar.title = getString(R.string.new_password)
                    binding!!.descriptionText.text = getString(R.string.forgot_password_new_password_msg)
                    binding!!.emailLayout.visibility = View.GONE
                    binding!!.verifyCodeLayout.visibility = View.GONE
                    binding!!.confirmPasswordLayout.visibility = View.VISIBLE
                    binding!!.passwordLayout.visibility = View.VISIBLE
                    binding!!.submitButton.text = getString(R.string.reset_password)
                    binding!!.resendText.visibility = View.GONE
                    binding!!.statusImage.setImageResource(R.drawable.ic_forgot_password_new)
                    // Both password fields must be non-blank to enable submit; whether they match
                    // is checked only in submitInput.
                    binding!!.submitButton.isEnabled =
                        !binding!!.editInputPassConfirm.text.toString().trim().isBlank() && !binding!!.editInputAgainConfirmPassword.text.toString().trim().isBlank()
                    binding!!.editInputPassConfirm.requestFocus()
                    showKeyboardDelayed(binding!!.editInputPassConfirm)

                }
            }

        }, Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_DESTROY) {}
        // 设置返回按钮监听
        binding!!.toolbar.setNavigationOnClickListener { popBackStackOrDefault() }
        binding!!.submitButton.setOnClickListener { submitInput() }
        FlowObserver(viewLifecycleOwner, viewModel.quitForgotPassword.onEach {
            popBackStackOrDefault()
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}
        // Done and Failure close the loading dialog; Idle is treated as the start of a request,
        // hiding the keyboard and showing the dialog.
        FlowObserver(viewLifecycleOwner, viewModel.eventFlow.onEach {
            if (it is Status.Done) {
                dismissLoadingDialog()
            } else if (it is Status.Failure) {
                dismissLoadingDialog()
                // Each listed error code gets its own message; any other code, e.g. 500 (not
                // -500), falls to something_wrong.
                val id = when (it.errCode) {
                    705 -> {
                        R.string.forgot_password_email_code_wrong
                    }

                    706 -> {
                        R.string.verify_email_request_frequent_error
                    }

                    -500 -> {
                        R.string.network_unavailable
                    }

                    0 -> {
                        R.string.request_timeout_tip
                    }
                    else->{
                        R.string.something_wrong
                    }
                }
                Snackbar.make(binding!!.root, id, Snackbar.LENGTH_LONG).show()
            } else if (it is Status.Idle) {
                hideKeyboard(binding!!.root)
                showDefaultLoading(this)
            }
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}
        // Resend restarts the countdown and mails a new code to the stored email.
        binding!!.resendText.setOnClickListener(ViewClickDispatcher(this, 14))

        // Tied to this fragment's lifecycle; back steps one state earlier, from NewPassword to
        // VerifyEmail to ForgotPassword, and leaves the screen only from the first step.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            handleBackPressed()
        }
        // The keyboard action on the email field, the code field and the second password field
        // submits the same way the button does.
        binding!!.editInputEmail.setEditorActionListener {
            submitInput()
        }
        binding!!.editInputEmailVerityCode.setEditorActionListener {
            submitInput()
        }
        binding!!.editInputAgainConfirmPassword.setEditorActionListener {
            submitInput()
        }
        viewModel.init()
        // A non-blank email from the arguments is stored for the code-step description and
        // prefilled with submit enabled; otherwise the email field gets focus if the state is
        // ForgotPassword.
        viewModel.saveEmail = arguments?.getString("email")
        if (viewModel.saveEmail != null && viewModel.saveEmail!!.isNotBlank()) {
            binding!!.editInputEmail.setText(viewModel.saveEmail)
            binding!!.submitButton.isEnabled = true
        } else {
            if (viewModel.currentState == ForgotState.ForgotPassword) {
                binding!!.editInputEmail.isFocusable = true
                binding!!.editInputEmail.isFocusableInTouchMode = true
                binding!!.editInputEmail.requestFocus()
            }
        }

        // The watchers are added after the prefill above, so that setText does not reach them.
        binding!!.editInputEmail.addTextChangedListener(ForgotPasswordInputWatcher(this))
        binding!!.editInputEmailVerityCode.addTextChangedListener(VerifyEmailInputWatcher(this))
        binding!!.editInputPassConfirm.addTextChangedListener(NewPasswordInputWatcher(this))
        binding!!.editInputAgainConfirmPassword.addTextChangedListener(ConfirmPasswordInputWatcher(this))

    }

    fun handleBackPressed() {
        if (viewModel.currentState == ForgotState.ForgotPassword) {
            popBackStackOrDefault()
        } else if (viewModel.currentState == ForgotState.VerifyEmail) {
            // Going back only changes the state in the view model; the state observer above then
            // redraws the layout.
            viewModel.updateForgotState(ForgotState.ForgotPassword)
        } else if (viewModel.currentState == ForgotState.NewPassword) {
            viewModel.updateForgotState(ForgotState.VerifyEmail)
        }
    }


    /**
     * resetPassword and submit are aliases of submitInput; the current state, not the alias used,
     * decides which step is validated.
     */
    fun resetPassword() = submitInput()

    fun submit() = submitInput()

    /**
     * Validates the fields of the current step and shows a Snackbar for the first failure,
     * otherwise hands the trimmed value to the view model; the state is never changed here
     * directly.
     */
    fun submitInput() {
        // 检查当前输入框内容
        if (viewModel.currentState == ForgotState.ForgotPassword) {
            val email = binding!!.editInputEmail.text.toString().trim()
            if (email.isBlank()) {
                Snackbar.make(binding!!.root, R.string.email_empty_tip, Snackbar.LENGTH_LONG).show()
            } else {
                viewModel.checkEmail(email)
            }

        } else if (viewModel.currentState == ForgotState.VerifyEmail) {
            val code = binding!!.editInputEmailVerityCode.text.toString().trim()
            if (code.isBlank()) {
                Snackbar.make(binding!!.root, R.string.code_empty_tip, Snackbar.LENGTH_LONG).show()
            } else {
                viewModel.checkEmailCode(code)
            }
        } else if (viewModel.currentState == ForgotState.NewPassword) {
            // Both values are trimmed before comparing, so " abc1 " and "abc1" count as equal;
            // checks run blank, then mismatch, then AppUtils.isValidPassword, e.g. "abc" against
            // "abd" stops at the mismatch message.
            val password = binding!!.editInputPassConfirm.text.toString().trim()
            val conformPassword = binding!!.editInputAgainConfirmPassword.text.toString().trim()
            if (password.isBlank()) {
                Snackbar.make(binding!!.root, R.string.password_not_empty, Snackbar.LENGTH_LONG).show()
            } else if (password != conformPassword) {
                Snackbar.make(binding!!.root, R.string.password_not_consistent, Snackbar.LENGTH_LONG).show()
            } else if (!AppUtils.isValidPassword(password)) {
                Snackbar.make(binding!!.root, R.string.password_regx_not_match_tip, Snackbar.LENGTH_LONG).show()
            } else {
                viewModel.checkNewPassword(password)
            }

        }
    }


}
