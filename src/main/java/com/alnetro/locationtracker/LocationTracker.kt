/*
 * Wraps the fused location provider for one Fragment and reports fixes, failures and permission
 * problems to an optional LocationListener. A call to request stores the mode in mRequest, checks
 * permissions, and then either asks for them or reads the last known location or starts periodic
 * updates. When the permission dialog reports all granted, request runs again with launching
 * turned off. Both the update callback and the last-location listener read mRequest to decide
 * whether to stop updates or start them. Construction registers the permission launcher and needs
 * the fragment already attached, because requireContext throws otherwise.
 */
package com.alnetro.locationtracker

import android.annotation.SuppressLint
import android.location.Location
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

class LocationTracker(
        val fragment: Fragment,
        val mLocationListener: LocationListener?
) {
    /**
     * UPDATE streams fixes until stopLocationUpdates is called. LAST reads only the cached fix.
     * LAST_OR_UPDATE falls back to a single update when no cached fix exists. LAST_AND_UPDATE
     * reports the cached fix and then a single update.
     */
    enum class RequestType {
        UPDATE,
        LAST,
        LAST_OR_UPDATE,
        LAST_AND_UPDATE
    }
    private lateinit var locationPermissionRequest: ActivityResultLauncher<Array<String>>

    private val mFusedLocationClient: FusedLocationProviderClient
    private val mLocationCallback: LocationCallback
    private var mLocationRequest: LocationRequest

    /**
     * Shared mode read by the callbacks, so a later request call changes how updates that are
     * still pending are handled.
     */
    var mRequest = RequestType.UPDATE

    fun request(request: RequestType, launchPermission: Boolean) {
        mRequest = request
        checkLocationPermission(fragment.requireContext()) {
            // A true flag means permissions are missing. The listener is told either way, but with
            // launchPermission false nothing else happens.
            if (it) mLocationListener?.onPermissionsMissing()
            if (it && launchPermission) {
                locationPermissionRequest.launchPermission()
            } else if (!it) {
                when (request) {
                    RequestType.LAST, RequestType.LAST_AND_UPDATE, RequestType.LAST_OR_UPDATE -> getLastLocation()
                    RequestType.UPDATE-> startLocationUpdates()
                }
            }
        }
    }


    init {
        // Create an instance of the Fused Location Provider Client.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(fragment.requireContext())

        // Create an instance of the Location Callback.
        mLocationCallback = object : LocationCallback() {
            // Each fix in the batch is forwarded. The two LAST_* modes then remove the callback,
            // so they get only one update batch.
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                    Log.d(TAG, "onLocationResult: $location")
                    mLocationListener?.onSuccess(location)
                }
                if (mRequest == RequestType.LAST_AND_UPDATE || mRequest == RequestType.LAST_OR_UPDATE)
                    stopLocationUpdates()
            }
        }

        // Create an instance of the Location Request.
        mLocationRequest = createLocationRequest()
        register()
    }

    private fun register() {
        // Register the permissions callback, which handles the user's response to the
        // system permissions dialog.
        locationPermissionRequest = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            handlePermission(permissions, { permission ->
                mLocationListener?.onPermissionsDenied(permission)
            }, {
                // The retry passes false so that a grant can never reopen the dialog.
                request(mRequest, false)
            })
        }
    }

    private fun createLocationRequest(): LocationRequest {
        return LocationRequest().apply {
            // Fixes arrive about every 10 s, and never faster than every 5 s even when other
            // clients get fixes sooner.
            interval = UPDATE_INTERVAL_IN_MILLISECONDS
            fastestInterval = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        Log.d(TAG, "startLocationUpdates")
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null)
                .handleFailure()
    }

    fun stopLocationUpdates() {
        Log.d(TAG, "stopLocationUpdates")
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
    }

    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        // The cached location may be null when the device has no recent fix.
        mFusedLocationClient.lastLocation
                .handleFailure()
                .addOnSuccessListener { location ->
                    Log.d(TAG, "onSuccess() $location")
                    // Every step here is skipped when there is no listener, including the start of
                    // updates.
                    mLocationListener?.let {
                        location?.let {
                            mLocationListener.onSuccess(location)
                        }
                        // Here && binds tighter than ||. For example, LAST_OR_UPDATE with a cached
                        // fix reports it and stops, but with null it starts updates.
                        // LAST_AND_UPDATE always starts updates.
                        if (mRequest == RequestType.LAST_AND_UPDATE ||
                                mRequest == RequestType.LAST_OR_UPDATE && location == null)
                            startLocationUpdates()
                    }
                }
    }

    /**
     * Adds a failure listener and returns the same task so that success listeners can still be
     * chained. An ApiException passes its status code, and any other exception reports -1.
     */
    private fun<T> Task<T>.handleFailure() : Task<T> {
        addOnFailureListener { exception: Exception ->
            exception.printStackTrace()
            mLocationListener?.let {
                val statusCode = when (exception) {
                    is ApiException -> {
                        exception.statusCode
                    }
                    else -> -1
                }
                mLocationListener.onFailed(statusCode)
            }
        }
        return this
    }

    companion object {
        protected const val TAG = "LocationTracker"
        const val UPDATE_INTERVAL_IN_MILLISECONDS = 10000L
        const val FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L
    }

}
