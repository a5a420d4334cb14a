/*
 * Shows the Hebrew date for the instant passed in the "time" argument, and a list of zmanim
 * computed for the device's current location. onViewCreated reads the time, attaches the adapter,
 * creates the LocationTracker and formats the date. onResume then checks the location permission
 * and either requests location or shows a rationale or settings dialog; onPause stops the updates.
 * Each accepted fix rebuilds the list from the same stored time, and the sheet dismisses itself
 * whenever permission is refused.
 */
package com.lordedex.calendar.ui

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnetro.locationtracker.LocationListenerAdapter
import com.alnetro.locationtracker.LocationTracker
import com.alnetro.locationtracker.checkLocationPermission
import com.lordedex.R
import com.lordedex.app.GoToSettingsDialogFragment
import com.lordedex.app.LocationPermissionDialogFragment
import com.lordedex.app.ZmanimAdapter
import com.lordedex.lib.SiddurUtils
import com.lordedex.utils.FlavorUtils
import com.lordedex.utils.JewishDateUtils
import com.lordedex.utils.LocaleUtils
import java.util.Calendar
import kotlin.properties.Delegates
import net.sourceforge.zmanim.hebrewcalendar.HebrewDateFormatter
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar

class ZmanBottomSheet : BottomSheetDialogFragment() {

    /**
     * Reading this before onViewCreated assigns it throws IllegalStateException, because of the
     * notNull delegate.
     */
    private var time by Delegates.notNull<Long>()

    /**
     * The fix the current list was computed from; it lets small moves be ignored.
     */
    private var mLastLocation: Location? = null

    /**
     * Limits the permission dialogs to one showing per fragment instance, since onResume runs
     * again when a dialog closes or the user returns from settings.
     */
    private var firstTime = true

    lateinit var mLocationTracker: LocationTracker
    private lateinit var mZmanimAdapter: ZmanimAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zman_bottomsheet, container, false)
    }

    override fun getTheme(): Int {
        return FlavorUtils.getBottomSheetTheme(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if no bundle was set; a missing "time" key reads as 0, the
        // epoch.
        time = requireArguments().getLong("time")
        val zmanimLv = view.findViewById<RecyclerView>(R.id.zmanimRv)
        mZmanimAdapter = ZmanimAdapter()
        zmanimLv.adapter = mZmanimAdapter
        // Created here, before onResume and onPause touch it, so both rely on the view having been
        // created first.
        mLocationTracker = LocationTracker(this, mLocationCallback)

        val c = Calendar.getInstance().apply { timeInMillis = this@ZmanBottomSheet.time }
        val jewishCal = JewishCalendar(c)
        val formatter = HebrewDateFormatter()
        // Uses Hebrew lettering only when the locale is right-to-left.
        formatter.setHebrewFormat(LocaleUtils.isRtl())
        val dateTv = view.findViewById<TextView>(R.id.dateTv)
        dateTv.text = formatter.format(jewishCal).uppercase()
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        checkLocationPermission(context) { permissionMissing ->
            if (permissionMissing) {
                if (firstTime) {
                    firstTime = false
                    // This is false both before the first request and after "don't ask again", and
                    // both cases go to the settings dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        LocationPermissionDialogFragment(R.string.location_permission_rationale_zmanim) { button ->
                            if (button == DialogInterface.BUTTON_POSITIVE) {
                                mLocationTracker.request(LocationTracker.RequestType.LAST_AND_UPDATE, true)
                            } else {
                                // Any button other than positive, including negative, closes the
                                // sheet.
                                dismiss()
                            }
                        }.show(parentFragmentManager, "LocationPermissionDialog")
                    } else {
                        showGoToSettingsDialog()
                    }
                }
            } else {
                mLocationTracker.request(LocationTracker.RequestType.LAST_AND_UPDATE, true)
            }
        }
    }

    private fun showGoToSettingsDialog() {
        // Passing dismiss as the callback means leaving that dialog also closes this sheet.
        GoToSettingsDialogFragment(::dismiss).show(parentFragmentManager, "GoToSettingsDialog")
    }

    override fun onPause() {
        super.onPause()
        // Updates are stopped while paused; onResume requests them again.
        mLocationTracker.stopLocationUpdates()
    }

    private val mLocationCallback = object : LocationListenerAdapter() {
        override fun onSuccess(location: Location) {
            // The first fix is always accepted; later fixes count only past 1000 metres. From the
            // last fix, a move of 400 m is ignored and one of 1500 m recomputes.
            if (mLastLocation == null || mLastLocation!!.distanceTo(location) > 1000 /* 1 KM */) {
                this@ZmanBottomSheet.mLastLocation = location
                // invalidateZmanim calls requireContext, which throws once the fragment is
                // detached.
                if (isAdded) {

                    invalidateZmanim(location)
                }
            }
        }

        override fun onPermissionDenied() {
            super.onPermissionDenied()
            dismiss()
        }
    }

    private fun invalidateZmanim(location: Location) {
        val c = Calendar.getInstance().apply { this.timeInMillis = this@ZmanBottomSheet.time }
        // The calendar is rebuilt from the stored time on every call, so each new location is
        // paired with the same day.
        val jewishCal = JewishDateUtils.LocaledJewishCalendar(requireContext(), c)
        val list = SiddurUtils.getZmanim(requireContext(), location, jewishCal)
        mZmanimAdapter.setData(list)
    }
}
