/*
 * Login screen. It fills the login layout, builds tappable sign-up and agreement text, and hooks
 * the login button, help text, drop-down arrow and recent-accounts list up to dispatchers and
 * listeners that receive this fragment. Three view-model flows are watched, with ON_START and
 * ON_STOP passed to FlowObserver: eventFlow drives the loading dialog and error snackbars,
 * loginFlow leaves the screen, and recentUser refills the adapter. A registration result fills in
 * the credentials, ticks the agreement box and presses login.
 */
package com.mitaza.app.ui.fragment.login

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.ViewClickDispatcher
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentLoginBinding
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.RecentAccountAdapter
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.utils.FlowObserver
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration

import kotlinx.coroutines.flow.onEach

import app.ui.listener.ClickDispatcher
import app.ui.listener.ClickDispatcher3
import app.resource.Status

class LoginFragment : BaseNavigationFragment() {

    private var _binding: FragmentLoginBinding? = null

    /**
     * The `!!` throws NullPointerException outside the window from onCreateView to onDestroyView,
     * where `_binding` is null.
     */
    val binding get() = _binding!!

    val viewModel by viewModels<LoginViewModel> { MitaZaViewModelFactory.instance }

    /**
     * Lazy and owned by the fragment, so it outlives each view; onDestroyView detaches it from the
     * RecyclerView.
     */
    private val adapter by lazy { RecentAccountAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fill in the credentials coming back from registration and log in right away
        setFragmentResultListener("Register_Result") { _, bundle ->
            val userName = bundle.getString("Register_Username")
            val password = bundle.getString("Register_Pass")
            binding.editInputEmail.setText(userName)
            binding.editInputPassword.setText(password)
            binding.checkboxAgreement.isChecked = true
            // Fragment results are delivered only once the fragment is at least STARTED, so the
            // btnLogin listener set below is already in place when this click runs.
            binding.btnLogin.performClick()
        }

        binding.btnLogin.setOnClickListener(ClickDispatcher3(this, 7))
        binding.textHelp.setOnClickListener(ViewClickDispatcher(this, 11))

        val signUpSpan = SpannableString(getString(R.string.login_prompt_msg_1))
        // The span starts at the first 'S' if the text has one, else at "注", and always runs to
        // the end. For "No account? Sign up" it covers indices 12 to 19.
        val signUpSpanStart = if (signUpSpan.contains(signUpSpecial2)) signUpSpan.indexOf('S')
        else signUpSpan.indexOf(signUpSpecial)
        val signUpSpanEnd = signUpSpan.length
        signUpSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.mbTintColor)), signUpSpanStart, signUpSpanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        signUpSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Both fields are cleared before going to registration, so the credentials can
                // come back through "Register_Result".
                binding.editInputPassword.setText("")
                binding.editInputEmail.setText("")
                navigateTo(R.id.action_login_to_register)
                EventReporter.postEvent(null, 1)
            }

            // Super is not called, so ClickableSpan's default link colour and underline are
            // skipped. The colour comes from the ForegroundColorSpan above.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, signUpSpanStart, signUpSpanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // Locate the terms and privacy parts of the agreement text, by "&" or by the localized words
        val pinSpan = SpannableString(getString(R.string.login_prompt_msg_2))
        val termsSpanStart: Int
        val termsSpanEnd: Int
        val privacySpanStart: Int
        if (pinSpan.contains(privacyTermSpecial)) {
            // In this form the terms link runs from 6 characters before the first "&" to 12 after
            // it. With "&" at index 40 that is 34 to 52. Privacy starts at "Privacy Policy".
            termsSpanStart = pinSpan.indexOf(privacyTermSpecial) - 6
            termsSpanEnd = pinSpan.indexOf(privacyTermSpecial) + 12
            privacySpanStart = pinSpan.indexOf(privacyTermSpecial1)
        } else {
            // Localized form: the terms range starts one character before the terms word and ends
            // 5 past its start. Privacy starts one character before its word and runs to the end.
            termsSpanStart = pinSpan.indexOf(getString(R.string.terms)) - 1
            termsSpanEnd = pinSpan.indexOf(getString(R.string.terms)) + 5
            privacySpanStart = pinSpan.indexOf(getString(R.string.privacy)) - 1
        }
        coil.memory.LinkSpanUtil.colorLinkRange(pinSpan, termsSpanStart, termsSpanEnd)
        coil.memory.LinkSpanUtil.colorLinkRange(pinSpan, privacySpanStart, pinSpan.length)
        pinSpan.setSpan(TermsOfServiceSpan(this), termsSpanStart, termsSpanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        pinSpan.setSpan(PrivacyClickableSpan(this), privacySpanStart, pinSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        binding.textAgreement.text = pinSpan
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans.
        binding.textAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.textSignUp.movementMethod = LinkMovementMethod.getInstance()
        binding.editInputEmail.requestFocus()
        binding.textSignUp.text = signUpSpan

        // Idle means a request is running, so the keyboard is hidden and the loading dialog shown.
        // Done and Failure both dismiss it.
        FlowObserver(viewLifecycleOwner, viewModel.eventFlow.onEach { status ->
            when (status) {
                is Status.Idle -> {
                    hideKeyboard(binding.root)
                    showDefaultLoading(this)
                }
                is Status.Done -> dismissLoadingDialog()
                is Status.Failure -> {
                    dismissLoadingDialog()
                    // Known codes get their own message and anything else gets the generic one.
                    // For example, 603 shows the banned-account message and 42 shows
                    // error_not_found.
                    val resid = when (status.errCode) {
                        -500 -> R.string.network_error
                        511 -> R.string.wrong_username_or_pass
                        603 -> R.string.your_account_is_ban
                        604 -> R.string.account_not_exist_please_create_a_new_account
                        else -> R.string.error_not_found
                    }
                    Snackbar.make(binding.root, resid, Snackbar.LENGTH_SHORT).show()
                }
            }
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}
        FlowObserver(viewLifecycleOwner, viewModel.loginFlow.onEach {
            // Any loginFlow emission counts as a successful login and leaves this screen.
            popBackStackOrDefault()
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}
        binding.imageDropDown.setOnClickListener(ClickDispatcher(this, 7))

        binding.recyclerRecentAccount.adapter = adapter
        binding.recyclerRecentAccount.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(requireContext(), R.color.indigo_side)))

        FlowObserver(viewLifecycleOwner, viewModel.recentUser.onEach { recent ->
            adapter.accounts.let {
                it.clear()
                if (recent != null) {
                    it.addAll(recent)
                }
            }
            adapter.notifyDataSetChanged()
            // The drop-down opens by itself only while no email is typed.
            if (binding.editInputEmail.text.isNullOrBlank()) {
                showRecentList()
            }
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}
        binding.editInputEmail.setOnFocusChangeListener(EmailFocusChangeListener(this))
        binding.editInputEmail.addTextChangedListener(LoginTextWatcher(this))
        adapter.itemClickListener = SavedAccountClickListener(this)
        // Requests the saved-account history, which arrives later through recentUser.
        viewModel.getUserInfoHis()
        showKeyboardDelayed(binding.editInputEmail)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached first because it outlives the RecyclerView being destroyed.
        binding.recyclerRecentAccount.adapter = null
        _binding = null
    }

    fun showRecentList() {
        // This checks viewModel.recentList, not the adapter's list, and it only shows the list; it
        // never hides it.
        if (viewModel.recentList.isNotEmpty()) {
            binding.recyclerRecentAccount.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * The "S" and "注" markers choose where the sign-up link starts. "&" and "Privacy Policy"
         * locate the agreement links.
         */
        const val signUpSpecial = "注"
        const val signUpSpecial2 = "S"
        const val privacyTermSpecial = "&"
        const val privacyTermSpecial1 = "Privacy Policy"
    }
}
