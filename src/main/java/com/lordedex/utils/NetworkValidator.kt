/*
 * Registers a callback for networks with the internet capability as soon as it is called. Each
 * availability or loss is posted to the activity's UI thread. A lifecycle observer unregisters the
 * callback when the activity is destroyed.
 */
package com.lordedex.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Calls onConnected when a network with internet comes up and onDisconnected when one is lost, on
 * the main thread, until the activity is destroyed.
 */
fun registerNetworkChanges(
    activity: ComponentActivity,
    onConnected: () -> Unit,
    onDisconnected: () -> Unit
) {
    val connectivityManager =
        activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Connectivity callbacks arrive off the main thread, so the work is posted to the UI
            // thread. With several networks, each one's arrival or loss fires on its own.
            activity.runOnUiThread { onConnected() }
        }

        override fun onLost(network: Network) {
            activity.runOnUiThread { onDisconnected() }
        }
    }
    connectivityManager.registerNetworkCallback(
        NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
        callback
    )
    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    })
}
