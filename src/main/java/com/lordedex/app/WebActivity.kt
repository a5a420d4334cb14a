package com.lordedex.app

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.lordedex.R

class WebActivity : LocalizationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_activity)
        val progressBar = findViewById<FrameLayout>(R.id.progress)
        val webView = WebView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // The stub is swapped for the WebView at the same index so it keeps its place in the
        // parent. Its size is set explicitly above.
        val webViewStub = findViewById<ViewStub>(R.id.webViewStub)
        val parent = webViewStub.parent as ViewGroup
        val index = parent.indexOfChild(webViewStub)
        parent.removeView(webViewStub) // Remove webViewStub
        parent.addView(webView, index) // Add WebView at the index of webViewStub
        val errorText = findViewById<TextView>(R.id.error)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }

            // This is reported for any failed request, including subresources; only a failed main
            // page shows the error text.
            override fun onReceivedError(
                view: WebView?, request: WebResourceRequest?, error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame == true) {
                    progressBar.visibility = View.GONE
                    errorText.visibility = View.VISIBLE
                }
            }
        }

        // Retrieve the URL string from the intent
        val url = intent.getStringExtra("url") // Retrieve the string using the same key used to store it
        // If the intent has no "url" extra, nothing loads and the progress overlay stays visible.
        url?.let { webView.loadUrl(it) }
    }
}
