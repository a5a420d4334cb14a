/*
 * Checks the zmanim bottom sheet of the main screen: the order and content of its list, and candle
 * lighting on Friday but not on Wednesday. It also checks the two paths taken without location
 * permission. One is a rationale dialog that requests the permission again; the other, when there
 * is no rationale, is a dialog that opens the app's settings and removes the sheet. Both hold
 * after the activity is recreated. Each test uses EDOT, the Asia/Jerusalem default zone and a
 * simulated fix for that zone, and the zone is restored afterwards.
 */
package com.lordedex.calendar.ui

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lordedex.R
import com.lordedex.app.GoToSettingsDialogFragment
import com.lordedex.app.LocationPermissionDialogFragment
import com.lordedex.app.MainActivity2
import com.lordedex.utils.FlavorUtils
import com.lordedex.utils.Nusach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ZmanBottomSheetTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()

    @Before
    fun inJerusalem() {
        FlavorUtils.setNusach(app, Nusach.EDOT)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jerusalem"))
        // The fix is fed in before any activity is built, so the sheet's times come from these
        // coordinates.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 31.78
                longitude = 35.22
                time = System.currentTimeMillis()
            })
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sheets and dialogs are shown in the child fragment manager of the nav host's primary
     * navigation fragment.
     */
    private fun mainFragment(activity: MainActivity2): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.primaryNavigationFragment!!

    private fun shownZmanim(sheet: ZmanBottomSheet): List<Pair<String, String>> {
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.zmanimRv)
        // Measuring and then laying out with a tall 1000×5000 frame makes the RecyclerView bind
        // the rows that fit.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        // Each row yields its name text and its time text as a pair.
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.zman_name).text.toString() to it.findViewById<TextView>(R.id.zman_time).text.toString()
        }
    }

    private fun sheetOn(activity: MainActivity2, year: Int, month: Int, day: Int): ZmanBottomSheet {
        // Noon of the given day in the default zone is passed as the "time" argument; month is the
        // zero-based Calendar constant.
        val time = Calendar.getInstance().apply { set(year, month, day, 12, 0) }.timeInMillis
        val sheet = ZmanBottomSheet().apply { arguments = bundleOf("time" to time) }
        // The sheet is shown under the same tag the button uses, in the main fragment's child
        // manager.
        sheet.show(mainFragment(activity).childFragmentManager, "ZmanBottomSheet")
        idle()
        return sheet
    }

    /** Opens the zmanim sheet from the main screen, then turns the device; returns the new activity. */
    private fun openZmanimAndTurn(): MainActivity2 {
        val controller = Robolectric.buildActivity(MainActivity2::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.zmanimButton).performClick()
        idle()
        // recreate rebuilds the activity as a configuration change does, so the fragment managers
        // restore the sheet and any dialog it was showing.
        controller.recreate()
        idle()
        return controller.get()
    }

    @Test
    fun listsTheZmanimInOrderWithCandleLightingOnFridayOnly() {
        // Only fine location is granted here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.zmanimButton).performClick()
        idle()
        val opened = mainFragment(activity).childFragmentManager.findFragmentByTag("ZmanBottomSheet") as ZmanBottomSheet
        assertTrue(shownZmanim(opened).isNotEmpty())
        // The first sheet is dismissed before sheets for fixed days are opened.
        opened.dismiss()

        // The expected names in display order. On a Friday, candle lighting sits between plag
        // hamincha and sunset.
        val names = listOf(R.string.alos, R.string.misheyakir, R.string.sunrise, R.string.shma_mga, R.string.shma_gra,
            R.string.tfila_mga, R.string.Tfila_gra, R.string.chatzos, R.string.mincha_g, R.string.mincha_k,
            R.string.plag_hamincha, R.string.candle_lighting, R.string.sunset, R.string.tzais).map(app::getString)
        // Friday 2024-05-03 and Wednesday 2024-05-01.
        val friday = shownZmanim(sheetOn(activity, 2024, Calendar.MAY, 3))
        assertEquals(names, friday.map { it.first })
        // The times are compared as strings, so this order check equals time order only for texts
        // of equal width such as HH:mm.
        assertEquals(friday.map { it.second }.sorted(), friday.map { it.second })
        // Index 12 of the fourteen names is sunset.
        assertEquals("19:20", friday[12].second) // sunset in Jerusalem that day
        val wednesday = shownZmanim(sheetOn(activity, 2024, Calendar.MAY, 1))
        // Wednesday's list is the same without candle lighting; List minus drops that one element.
        assertEquals(names - app.getString(R.string.candle_lighting), wednesday.map { it.first })
    }

    @Test
    fun withoutThePermissionItAsksForIt() {
        // The main screen asks once by itself, without its own dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showLocationPermissionDialog", false).apply()
        // With a rationale to show, the sheet uses its own rationale dialog rather than the
        // settings offer.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        // Turned while the dialog shows, the sheet asks again.
        val activity = openZmanimAndTurn()

        val dialog = mainFragment(activity).childFragmentManager
            .findFragmentByTag("LocationPermissionDialog") as LocationPermissionDialogFragment
        val alert = dialog.dialog as AlertDialog
        assertEquals(app.getString(R.string.location_permission_rationale_zmanim),
            alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The request made before the tap is kept to prove that the tap makes a new one.
        val mainScreenRequest = shadowOf(activity).lastRequestedPermission
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        // assertNotSame compares identity, so any new request object passes, even one for the same
        // permission.
        assertNotSame(mainScreenRequest, request)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    @Test
    fun withoutThePermissionOrARationaleItOffersTheAppSettingsEvenAfterATurn() {
        // No rationale is set here, so the sheet offers the app settings instead.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showLocationPermissionDialog", false).apply()
        val activity = openZmanimAndTurn()

        val sheets = mainFragment(activity).childFragmentManager
        val dialog = sheets.findFragmentByTag("GoToSettingsDialog") as GoToSettingsDialogFragment
        (dialog.dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // Leaving for the settings also removes the zmanim sheet.
        assertNull(sheets.findFragmentByTag("ZmanBottomSheet"))
    }
}
