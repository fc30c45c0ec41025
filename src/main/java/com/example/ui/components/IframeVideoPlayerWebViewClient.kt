/*
 * Mirrors a WebView's page-load lifecycle into two caller-owned Compose states so the UI can show
 * loading and error views. Starting a page sets loading and clears the error, finishing clears
 * loading, and a main-frame error sets the error and stops loading.
 */
package com.example.ui.components

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

class IframeVideoPlayerWebViewClient internal constructor(
    private val isWebViewLoading: MutableState<Boolean>,
    private val hasLoadError: MutableState<Boolean>,
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isWebViewLoading.value = true
        // Clearing here means a reload hides the error left by an earlier failed load.
        hasLoadError.value = false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isWebViewLoading.value = false
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        super.onReceivedError(view, request, error)
        // Failed subresources such as images or scripts are ignored; a null request also counts as
        // not main frame.
        if (request?.isForMainFrame == true) {
            hasLoadError.value = true
            isWebViewLoading.value = false
        }
    }
}
