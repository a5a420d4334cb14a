package com.alnetro.locationtracker

import android.location.Location

/**
 * What LocationTracker reports: each fix, a failed request (ApiException status code, or -1), missing
 * permissions before a request, and a permission the user denied in the system dialog.
 */
interface LocationListener {
    fun onSuccess(location: Location)
    fun onFailed(statusCode: Int)
    fun onPermissionsMissing()
    fun onPermissionsDenied(permission: String)
}
