/*
 * Runs the fragment's config on the given WebView in a coroutine of this scope.
 */
package com.zalnevan.ui.webview

import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

fun CoroutineScope.startWebViewConfig(
    fragment : WebViewFragment, view : WebView
) {
    // The Deferred is dropped, so the caller returns at once without awaiting.
    async {
        fragment.config(view)
    }
}
