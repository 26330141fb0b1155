/*
 * Reports whether the GPS location provider is enabled right now: gpsStatus looks up the system
 * LocationManager from the given context on each call and asks it directly, keeping no state
 * between calls.
 */
package com.ralsanex.pvf.Broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager

/**
 * Tells whether the GPS provider is on.
 */
class GpsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }

    fun gpsStatus(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
