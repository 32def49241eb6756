/*
 * Asks ConnectivityManager afresh on every call; no active network counts as offline, which the
 * tests use to force that path.
 */
package com.bravelin.uprojgaarsamachaar.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network.
 */
class ConnectionDetector(private val context: Context) {

    fun isOnline(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
