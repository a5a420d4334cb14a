/*
 * Checks pages shown in a WebView. WebActivity loads the address given in its "url" extra and
 * keeps its error text hidden until the web view client receives a main-frame error; then it shows
 * the text and hides the progress view. The daily-daf item of the main activity's bottom bar opens
 * a sheet whose page loads the daily daf address. Each test finds the WebView as the only WebView
 * among the siblings of the error TextView.
 */
package com.lordedex.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordedex.R
import com.lordedex.daily.DailyDafBottomSheetDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    @Test
    fun loadsTheUrlExtraAndShowsTheErrorTextOnALoadError() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .putExtra("url", "https://example.org/addition")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val error = activity.findViewById<TextView>(R.id.error)
        // The error text and the WebView share a parent. single() fails if that parent holds no
        // WebView or more than one.
        val page = error.parent as ViewGroup
        val webView = (0 until page.childCount).map(page::getChildAt).filterIsInstance<WebView>().single()
        assertEquals("https://example.org/addition", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.GONE, error.visibility)

        // A failed main page: the request is asked whether it is the main frame, and its address.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
            if (method.name == "isForMainFrame") true else Uri.parse("https://example.org/addition")
        }
        // An error with a host-lookup code and a description. Passed with the main-frame request,
        // it counts as a failure of the page itself.
        val unreachable = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "unreachable"
        }
        // The client is called directly, because the shadow web view fetches nothing itself.
        shadowOf(webView).webViewClient.onReceivedError(webView, request as WebResourceRequest, unreachable)

        assertEquals(View.VISIBLE, error.visibility)
        // The progress view is hidden once the error is shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun theDailyDafSheetFromTheBottomBarLoadsTodaysDaf() {
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.nav_bottom_view).selectedItemId = R.id.navigation_daily_daf
        shadowOf(Looper.getMainLooper()).idle()

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
        // Unlike the Tehilim and zmanim sheets, this sheet is found by its type directly among the
        // nav host's child fragments.
        val sheet = host.childFragmentManager.fragments.filterIsInstance<DailyDafBottomSheetDialogFragment>().single()
        // The sheet hosts its page in a fragment inside fragment_container; that page's error text
        // leads to the WebView.
        val page = sheet.childFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
            .findViewById<TextView>(R.id.error).parent as ViewGroup
        val webView = (0 until page.childCount).map(page::getChildAt).filterIsInstance<WebView>().single()
        assertEquals("https://www.sefaria.org.il/todays-daf-yomi", shadowOf(webView).lastLoadedUrl)
    }
}
