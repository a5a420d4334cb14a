package com.alnetro.locationtracker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** Calls back with true when the app holds neither location permission, false when it holds one. */
fun checkLocationPermission(context: Context, callback: (Boolean) -> Unit) {
    callback(LOCATION_PERMISSIONS.none {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    })
}

/** The system dialog's answer: granted when either location permission was granted, else the denied one. */
fun handlePermission(permissions: Map<String, Boolean>, onDenied: (String) -> Unit, onGranted: () -> Unit) {
    if (permissions.values.any { it }) {
        onGranted()
    } else {
        onDenied(permissions.keys.firstOrNull() ?: Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

/** Opens the system dialog for fine and coarse location. */
fun ActivityResultLauncher<Array<String>>.launchPermission() {
    launch(LOCATION_PERMISSIONS)
}
