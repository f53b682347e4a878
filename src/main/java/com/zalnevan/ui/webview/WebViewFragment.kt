package com.zalnevan.ui.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Shows the page at its "url" argument.
 */
class WebViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).also { config(it) }

    fun config(view: WebView) {
        view.webViewClient = WebViewClient()
        view.settings.javaScriptEnabled = true
        arguments?.getString("url")?.let { view.loadUrl(it) }
    }

    companion object {
        fun newInstance(url: String) = WebViewFragment().apply { arguments = Bundle().apply { putString("url", url) } }
    }
}
