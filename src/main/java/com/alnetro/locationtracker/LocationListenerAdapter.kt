package com.alnetro.locationtracker

import android.location.Location

/** LocationListener with empty bodies; a denied permission also arrives as onPermissionDenied(). */
open class LocationListenerAdapter : LocationListener {
    override fun onSuccess(location: Location) {}
    override fun onFailed(statusCode: Int) {}
    override fun onPermissionsMissing() {}
    override fun onPermissionsDenied(permission: String) {
        onPermissionDenied()
    }

    open fun onPermissionDenied() {}
}
