/*
 * Shows a bundled HTML page in a WebView for one featured type and turns the view model's flows
 * into dialogs, snackbars and a fragment result. The page URL is built from the type, the device
 * language and the rotation flag, and an initial script from the view model is run after each page
 * load. Back press and the toolbar's navigation button both post the same PostedAction. When
 * checkSuccess emits, the params are either saved at once or after an alert asks, and a true
 * saveSuccess sets the "requestKey3" result and navigates back. The soft input mode is set to
 * resize in onCreate and to pan in onDestroy.
 */
package com.mitaza.app.ui.fragment.web

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import com.ralverix.haptic.MitaZaUtils
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.MainActivity
import com.mitaza.app.NavigationClickListener
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.entity.type.FeaturedType
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaWebFeaturedBackDialog
import com.mitaza.app.ui.fragment.game.PostedAction
import com.mitaza.app.utils.FlowLifecycleObserver

import java.util.Locale

import kotlinx.coroutines.flow.onEach

class WebFeaturedFragment : WebGameFragment() {
    /**
     * Scoped to this fragment and created through MitaZaViewModelFactory.
     */
    private val viewModel by viewModels<WebFeaturedViewModel> { MitaZaViewModelFactory }

    /**
     * Null until showBackDialog first runs, and kept so that later rename events and checkSuccess
     * can test whether the dialog is visible.
     */
    private var backDialog: MitaZaWebFeaturedBackDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With resize, the keyboard shrinks the window instead of panning it. onDestroy changes
        // this mode back.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Must run before featureType is read for the title and the URL.
        viewModel.initArguments(arguments)

        // Any type other than the three listed gets the rigidity title.
        title = when (viewModel.featureType) {
            FeaturedType.ELATICITY -> getString(R.string.elasticity_title)
            FeaturedType.ROUGHNESS -> getString(R.string.roughness_title)
            FeaturedType.SPEED -> getString(R.string.speed_title)
            else -> getString(R.string.rigidity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Calls stop on the MitaZaUtils instance every time the fragment stops, not only when it
        // is destroyed.
        MitaZaUtils.getInstance().stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Does the same as the back-press listener, so both exits go through one path.
        val next: () -> Unit = {
            binding.root.post(PostedAction(this, 2))
        }
        // The toolbar is only wired when the host is MainActivity.
        if (activity is MainActivity) {
            (activity as MainActivity).toolbar.setNavigationOnClickListener(NavigationClickListener(next, 0))
        }

        setOnBackPressedListener {
            binding.root.post(PostedAction(this, 2))
        }

        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning false lets the WebView load every URL itself.
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Runs after every page finish, not just the first, and does nothing when
                // initWebRequest is null.
                viewModel.initWebRequest?.let {
                    Log.d(TAG, "onPageFinished->$it")
                    binding.webView.evaluateJavascript(it, null)
                }
            }
        }

        // For example, SPEED gives "speed".
        val fileEntry = viewModel.featureType.name.lowercase()
        // Compares language codes only, so any Chinese locale gives "cn" and every other language
        // gives "en".
        val lang = if (requireContext().resources.configuration.locales[0].language == Locale.CHINA.language) "cn" else "en"
        val orientation = if (MitaZaApplication.getInstance().isScreenRotate) "land" else "port"
        // For example, SPEED with an English locale in portrait gives
        // "...index.html?type=speed&lang=en&orientation=port".
        val params = "file:///android_asset/games/creator_emulate/index.html?type=$fileEntry&lang=$lang&orientation=$orientation"
        binding.webView.loadUrl(params)

        val saveSuccess = viewModel.saveSuccessFlow
            .onEach {
                // A false emission is ignored.
                if (it) {
                    val result = Bundle().apply {
                        putInt("resultCode", Activity.RESULT_OK)
                    }
                    setFragmentResult("requestKey3", result)
                    navigateBack()
                }
            }
        FlowLifecycleObserver(viewLifecycleOwner, saveSuccess, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}

        val errors = viewModel.errorFlow
            .onEach {
                when (it) {
                    is WebFeaturedViewModel.NameEvent.ErrorHintEvent -> {
                        Snackbar.make(binding.root, it.message, Snackbar.LENGTH_LONG).show()
                    }

                    is WebFeaturedViewModel.NameEvent.RenameEvent -> {
                        // With isUpdateName false, the only action is to call showError(false) on
                        // an already visible dialog. If the dialog is not visible, nothing
                        // happens.
                        if (!it.isUpdateName) {
                            if (backDialog?.isVisible == true)
                                backDialog?.showError(false)
                        } else
                            showBackDialog(it.params, it.newName, false)
                    }

                    is WebFeaturedViewModel.NameEvent.EmptyNameEvent -> {
                        // Opens the dialog with isNewUser set to true.
                        showBackDialog(it.params, it.newName, true)
                    }
                }
            }
        FlowLifecycleObserver(viewLifecycleOwner, errors, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}

        val checks = viewModel.checkSuccess
            .onEach {
                val content = if (viewModel.isNewlyCreated)
                    getString(R.string.exit_with_new)
                else
                    getString(R.string.exit_with_exist)

                // A visible back dialog means the check came from its submission, so the dialog is
                // closed and the params are saved without asking again.
                if (backDialog?.isVisible == true) {
                    backDialog?.dismiss()
                    saveParams(it)
                    return@onEach
                }

                MitaZaAlertDialog.Builder()
                    .apply {
                        message = content
                        positiveText = getString(R.string.common_btn_positive_text)
                        negativeText = getString(R.string.common_btn_cancel_exit_text)
                        // Confirming saves the params from this emission.
                        positiveListener = ConfirmSaveAction { saveParams(it) }
                        negativeListener = CancelExitAction(this@WebFeaturedFragment)
                    }
                    .build()
                    .show(childFragmentManager, "showExitWithDialog")
            }
        FlowLifecycleObserver(viewLifecycleOwner, checks, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}
    }

    private fun showBackDialog(params: String, newName: String, isNewUser: Boolean) {
        // A dialog found by tag is reused with its existing submitListener. Only a newly created
        // dialog gets a listener bound to these params.
        backDialog = (childFragmentManager.findFragmentByTag("MitaZaWebFeaturedBackDialog")
                as MitaZaWebFeaturedBackDialog?)
            ?: MitaZaWebFeaturedBackDialog().apply {
                submitListener = BackDialogCallback(this@WebFeaturedFragment, params)
            }

        // Name and mode are reset and show is called even when the dialog was reused.
        backDialog?.apply {
            inputText = newName
            this.isNewUser = isNewUser
        }?.show(childFragmentManager, "MitaZaWebFeaturedBackDialog")
    }

    private fun saveParams(params: String) {
        // The request is built by the featured type from the same params that are passed to save.
        val request = viewModel.featureType.makeHeByParams(params)
        Log.d(TAG, "requestEmulateParams save->$request")
        Log.d(TAG, "requestEmulateParams save-> $params ${viewModel.featureType}")

        // The outcome comes back through saveSuccessFlow, which triggers the result and
        // navigation.
        viewModel.save(params, request)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
