/*
 * Shows the Tehillim HTML asset inside the WebFragment host, in one of two modes chosen by the
 * "show_daily" argument. onCreate logs an analytics screen view for the mode and sets the "url"
 * argument that WebFragment.onViewCreated later loads. onViewCreated adjusts the surrounding
 * chrome for daily mode. Once WebFragment reports the page finished, daily mode calls into the
 * page's script with today's Hebrew day of the month.
 */
package com.lordedex.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.lordedex.R
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar
import java.util.Calendar

class TehilimFragment : WebFragment() {
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        val bundle = arguments
        // Analytics is logged only when arguments were supplied. A fragment created without them
        // logs nothing but still gets the URL below.
        if (bundle != null) {
            if (bundle.getBoolean("show_daily")) {
                mFirebaseAnalytics?.logEvent("DailyTehilim", null)
                mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                    param(FirebaseAnalytics.Param.SCREEN_NAME, "DailyTehilim")
                    param(FirebaseAnalytics.Param.SCREEN_CLASS, "TehilimFragment")
                }
            } else {
                mFirebaseAnalytics?.logEvent("Tehilim", null)
                mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                    param(FirebaseAnalytics.Param.SCREEN_NAME, "Tehilim")
                    param(FirebaseAnalytics.Param.SCREEN_CLASS, "TehilimFragment")
                }
            }
        }

        // This must happen in onCreate, before WebFragment.onViewCreated reads "url". A missing
        // bundle is replaced with a new one, and any existing "url" is overwritten.
        arguments = (arguments ?: Bundle()).apply {
            putString("url", "file:///android_asset/tehillimforall.html")
        }
    }

    override fun onPageFinished(webView: WebView?) {
        super.onPageFinished(webView)
        val bundle = arguments
        // WebFragment calls this for every finished page load, after its CSS injection has been
        // started.
        if (bundle != null && bundle.getBoolean("show_daily")) {
            // The Hebrew day runs from 1 to 30. On the 15th the script run is
            // displayDailyTehilim('15'), which passes the number as a quoted string.
            val jewishCalendar = JewishCalendar(Calendar.getInstance())
            webView?.evaluateJavascript(
                "javascript:displayDailyTehilim('"
                        + jewishCalendar.jewishDayOfMonth + "');", null
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // This layout replaces WebFragment's, so it must still provide the progress, webViewStub
        // and error views that WebFragment.onViewCreated looks up.
        return inflater.inflate(R.layout.tehilim_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments is non-null here because onCreate always assigns it.
        arguments?.let { arguments ->
            if (!arguments.getBoolean("show_daily")) {
                BaseMainFragment.onViewCreated(this, view)
            } else {
                // Daily mode removes the bottom margin and hides the app bar. WebFragment also
                // uses a nested-scrolling WebView in this mode.
                val params = view.findViewById<FrameLayout>(R.id.web_container).layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = 0
                view.findViewById<AppBarLayout>(R.id.htab_appbar).visibility = View.GONE
            }
        }
    }
}
