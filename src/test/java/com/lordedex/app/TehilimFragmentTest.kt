/*
 * Checks the Tehilim screens of the main activity. The bottom-bar Tehilim tab loads a bundled HTML
 * asset that defines displayDailyTehilim. The daily button opens a bottom sheet whose web view
 * calls that function with the Hebrew day of the month once its page finishes. webViewIn searches
 * the view tree depth-first for the first WebView.
 */
package com.lordedex.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordedex.R
import com.lordedex.daily.DailyTehilimBottomSheet
import com.lordedex.views.NestedScrollingWebView
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TehilimFragmentTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the view itself if it is a WebView; otherwise returns the first match among its
     * children in order, or null.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theTehilimPageLoadsTheAsset() {
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        // Selecting the tab by id behaves like a tap, and the idle then lets the navigation
        // complete.
        activity.findViewById<BottomNavigationView>(R.id.nav_bottom_view).selectedItemId = R.id.navigation_tehilim
        idle()

        val webView = webViewIn(activity.findViewById(R.id.web_container))!!
        assertEquals("file:///android_asset/tehillimforall.html", shadowOf(webView).lastLoadedUrl)
        // Reading the asset confirms that the page loaded by URL really defines the function that
        // the daily sheet calls.
        val page = RuntimeEnvironment.getApplication().assets.open("tehillimforall.html").reader().readText()
        assertTrue(page.contains("function displayDailyTehilim(day)"))
    }

    @Test
    fun dailyModeShowsTheDaysPortionForTheHebrewDay() {
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        activity.findViewById<View>(R.id.tehilimYomiButton).performClick()
        idle()
        // The daily sheet lives in the child fragment manager of the nav host's primary navigation
        // fragment, not in the activity's own manager.
        val mainFragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.primaryNavigationFragment!!
        val sheet = mainFragment.childFragmentManager.findFragmentByTag("DailyTehilim") as DailyTehilimBottomSheet
        val webView = webViewIn(sheet.requireView())!!
        assertTrue(webView is NestedScrollingWebView)

        // Robolectric's web view records loads but runs no page, so the client's onPageFinished is
        // called by hand to trigger the script.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)

        // For example, on the 15th of a Hebrew month the expected script is
        // javascript:displayDailyTehilim('15');.
        val day = JewishCalendar(Calendar.getInstance()).jewishDayOfMonth
        assertEquals("javascript:displayDailyTehilim('$day');", shadowOf(webView).lastEvaluatedJavascript)
    }
}
