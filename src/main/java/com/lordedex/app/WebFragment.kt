/*
 * Hosts a full-screen WebView that loads the "url" argument and styles the page to match the app
 * theme. onViewCreated builds the WebView, swaps it in for a ViewStub, enables JavaScript and DOM
 * storage, and exposes JavaScriptInterface to page scripts as AndroidBridge. After each page
 * finishes, the WebViewClient injects a style block chosen by dark mode and hides the progress
 * overlay shortly after. It then calls the open onPageFinished hook that subclasses override.
 */
package com.lordedex.app

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lordedex.R
import com.lordedex.lib.ReaderUtils
import com.lordedex.utils.ColorUtils
import com.lordedex.utils.FlavorUtils
import com.lordedex.views.NestedScrollingWebView

open class WebFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.web_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressBar = view.findViewById<FrameLayout>(R.id.progress)
        val bundle = arguments
        // A "show_daily" argument of true selects NestedScrollingWebView. A missing bundle or a
        // false value gets a plain WebView.
        val webView = if (bundle != null) {
            if (bundle.getBoolean("show_daily")) NestedScrollingWebView(
                requireContext()
            ) else WebView(requireContext())
        } else WebView(requireContext())
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Find the ViewStub
        val webViewStub = view.findViewById<ViewStub>(R.id.webViewStub)

        // Replace the ViewStub with the WebView
        val parent = webViewStub.parent as ViewGroup
        // The WebView is added at the stub's index, so it keeps the stub's place among its
        // siblings.
        val index = parent.indexOfChild(webViewStub)
        parent.removeView(webViewStub) // Remove webViewStub
        parent.addView(webView, index) // Add WebView at the index of webViewStub

        val errorText = view.findViewById<TextView>(R.id.error)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Page scripts reach the methods below as AndroidBridge.getNusach() and
        // AndroidBridge.getColorPrimary().
        webView.addJavascriptInterface(JavaScriptInterface(requireContext()), "AndroidBridge")
        val appCtrl = ReaderUtils.getReaderAppController(requireContext())
        val colorPrimary =  ColorUtils.getColorAsHexString(
            requireContext(), FlavorUtils.colorPrimary(requireContext())
        )
        val darkTheme = appCtrl.darkMode()
        // In light theme this stays empty, and the injected style then falls back to rules built
        // from the primary color.
        var css = ""
        if (darkTheme) {
            // This text is pasted inside a single-quoted JavaScript string, so it must contain no
            // single quotes or line breaks.
            css =
                "h1, h2, h3, h4, p { color: #ffffff; } body { background: #1a1a1a;} #scrollToTopButton { background-color: #111111; color: #ffffff; } .chip { background-color: #333333; color: #999999; } .button, .chip.active-chip { background-color: #111111; color: #ffffff; } input { border-bottom: 2px solid #999999;  color: #ffffff; background-color: #1a1a1a;} input:focus { border-bottom: 2px solid #ffffff; color: #ffffff; } label { color: #999999; } input:focus + label, input:not(:placeholder-shown) + label { color: #ffffff; } #sendButton { background-color: #111111; }"
            // Dark theme also darkens the progress overlay and tints its spinner gold. Light theme
            // only gives the overlay a white background.
            progressBar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_color))
            view.findViewById<ProgressBar>(R.id.progress_bar).indeterminateTintList =
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.gold))
        } else {
            progressBar.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Inject CSS
                val js = "var style = document.createElement('style'); " +
                        "style.innerHTML = '" + (if (css != "") css else (" .chip.active-chip, #sendButton { background-color: $colorPrimary;} input:focus { border-bottom: 2px solid $colorPrimary; } input:focus + label, input:not(:placeholder-shown) + label { color: $colorPrimary; }")) + "'; " +
                        "document.head.appendChild(style);"
                // Each finished load appends another style element. The overlay stays up until 300
                // ms after the injection script has run.
                webView.evaluateJavascript(js) {
                    webView.postDelayed({
                        // After CSS injection, hide the progress bar
                        progressBar.visibility = View.GONE
                    }, 300)

                }
                // The subclass hook runs right after the injection is queued. It does not wait for
                // the script to finish or for the 300 ms delay.
                this@WebFragment.onPageFinished(webView)
            }

            // Errors, including those for subresources, are only logged; this handler changes no
            // view.
            override fun onReceivedError(
                view: WebView?, request: WebResourceRequest?, error: WebResourceError
            ) {
                Log.e(
                    "WebView", "Error loading web page: $error"
                )
            }
        }

        // Without a "url" argument, nothing is loaded.
        arguments?.getString("url")?.let { webView.loadUrl(it) }
    }

    /**
     * Does nothing by default; subclasses override it to act on the page once loading completes.
     */
    open fun onPageFinished(webView: WebView?) {}

    class JavaScriptInterface(val context: Context) {
        /**
         * Returns the Nusach enum ordinal, so the page's numbering follows the enum's declaration
         * order. Reordering the enum changes the values that scripts see.
         */
        @JavascriptInterface
        fun getNusach(): Int = FlavorUtils.getNusach(context).ordinal

        /**
         * Returns the same hex string that the light-theme injected styles use.
         */
        @JavascriptInterface
        fun getColorPrimary(): String =
            ColorUtils.getColorAsHexString(
                context, FlavorUtils.colorPrimary(context)
            )
    }
}
