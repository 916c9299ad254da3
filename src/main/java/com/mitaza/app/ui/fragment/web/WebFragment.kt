/*
 * Shows a web page inside a WebView, with the address and two flags read from the fragment
 * arguments in onCreate. onViewCreated enables JavaScript and DOM storage with caching off and
 * keeps navigation inside the view. It then adds the query parameters, hides the bottom navigation
 * and loads the page, while the chrome client drives the progress bar. onDestroyView stops and
 * destroys the WebView before releasing the binding.
 */
package com.mitaza.app.ui.fragment.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.log.LogWrapper
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentWebBinding
import java.util.Locale

class WebFragment : BaseNavigationFragment() {
    var binding: FragmentWebBinding? = null
    private lateinit var url: String
    private var platform = false
    private var languageFixed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing address becomes an empty string, so url is always initialised before
        // onViewCreated reads it.
        url = arguments?.getString("WebFragment_Url")?: ""
        arguments?.getString("WebFragment_Title")
        platform = arguments?.getBoolean("WebFragment_platform")?: false
        languageFixed = arguments?.getBoolean("WebFragment_Language")?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentWebBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.webView.stopLoading()
        binding!!.webView.webChromeClient = null
        binding!!.webView.destroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webSettings = binding!!.webView.settings
        with(webSettings) {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportZoom(false)
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        binding!!.webView.webChromeClient = chromeClient
        binding!!.webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load each link itself rather than passing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }
        }
        // Pick the page language from the device locale unless the caller fixed it
        var pageUrl = url
        if (!languageFixed) {
            val locale = requireContext().resources.configuration.locales[0]
            // Only the language code is compared, so any zh locale gets lang=zh and every other
            // language gets lang=en.
            pageUrl = if (locale.language == Locale.CHINA.language) {
                "$url?lang=zh"
            } else "$url?lang=en"
        }
        if (platform) {
            // Added after the lang parameter, giving url?lang=en&platform=ANDROID for an English
            // device.
            pageUrl += "&platform=ANDROID"
        }
        LogWrapper.instance.debug("WebFragment", "url : $pageUrl")
        hideBottomNavigation()
        binding!!.webView.loadUrl(pageUrl)
    }

    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // At 100 the bar is hidden and nothing here shows it again.
            if (newProgress == 100) {
                binding!!.progressIndicator.visibility = View.GONE
            } else {
                binding!!.progressIndicator.progress = newProgress
            }
        }
    }


}
