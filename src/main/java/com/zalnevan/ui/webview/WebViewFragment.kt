package com.zalnevan.ui.webview

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renlelix.common.objects.SettingsDataManager
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.signIn.SignInFragment

/**
 * Shows the page at its "url" argument.
 */
class WebViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).also { lifecycleScope.startWebViewConfig(this, it) }

    /**
     * Loads the page under the loading dialog. A link to the sign-in page opens the app's sign-in,
     * which comes back to this page once the user has signed in.
     */
    fun config(view: WebView) {
        val tabBarActivity = activity as? TabBarActivity
        view.webViewClient = object : WebViewClient() {
            @Deprecated("Also called for the request form on the API levels that have it")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Uri.parse(url).lastPathSegment != SIGN_IN_PAGE) return false
                openSignIn()
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                tabBarActivity?.hideProgressDialog()
            }
        }
        view.settings.javaScriptEnabled = true
        arguments?.getString("url")?.let {
            tabBarActivity?.showProgressDialog()
            view.loadUrl(it)
        }
    }

    private fun openSignIn() {
        val settings = SettingsDataManager.appData
        val tabBarActivity = activity as? TabBarActivity ?: return
        tabBarActivity.addFragment(SignInFragment().apply {
            arguments = Bundle(this@WebViewFragment.requireArguments()).apply { putBoolean("back", true) }
            accentColor = settings?.generalAccentColor ?: "#000000"
            mainHeadingFont = settings?.generalHeadingFont ?: ""
        })
        tabBarActivity.showBackButton()
    }

    companion object {
        /** The last path segment of the links that ask the user to sign in. */
        const val SIGN_IN_PAGE = "signin"

        fun newInstance(url: String) = WebViewFragment().apply { arguments = Bundle().apply { putString("url", url) } }
    }
}
