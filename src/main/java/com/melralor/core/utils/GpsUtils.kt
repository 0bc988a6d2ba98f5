/*
 * Asks the user to turn on high-accuracy location when GPS is off, and tells a listener when the
 * settings are already met. The init block builds one LocationSettingsRequest from a high-accuracy
 * request with a 10 s interval and a 2 s fastest interval, and every call to turnGPSOn reuses it.
 * The Context must be an Activity, because turnGPSOn casts it to attach its listeners and to
 * launch the resolution dialog, whose result comes back with Constants.resolutionRequestCode.
 */
package com.melralor.core.utils

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import android.widget.Toast
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.melralor.core.Constants
import com.melralor.core.implementations.MooLog

class GpsUtils(private val context: Context) {
    private val locationManager: LocationManager
    private val mSettingsClient: SettingsClient
    private val locationRequest: LocationRequest
    private val mLocationSettingsRequest: LocationSettingsRequest



    /**
     * Receives the GPS state; this class only ever passes true.
     */
    interface onGpsListener {
        fun gpsStatus(isGPSEnable: Boolean)
    }

    /**
     * Calls gpsStatus(true) at once if the GPS provider is on, or after the settings check
     * succeeds. On failure the listener is not called, and the dialog's outcome reaches the
     * Activity's result callback.
     */
    fun turnGPSOn(onGpsListener: onGpsListener?) {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // turn on GPS
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(
                    context as Activity
                ) {
                    onGpsListener?.gpsStatus(true)
                }
                .addOnFailureListener(
                    context
                ) { e ->
                    when ((e as ApiException).statusCode) {
                        // The user can fix the settings, so a system dialog is started from the
                        // Activity.
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                            try {
                                val rae = e as ResolvableApiException
                                rae.startResolutionForResult(
                                    context,
                                    Constants.resolutionRequestCode
                                )
                            } catch (sie: IntentSender.SendIntentException) {
                                MooLog.i(TAG, "PendingIntent unable to execute request.")
                            }

                        // The user cannot fix the settings from here, so the message is logged and
                        // shown as a long toast.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            val errorMessage =
                                "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                            MooLog.e(TAG, errorMessage)
                            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
                        }
                    }
                }
        } else {
            onGpsListener?.gpsStatus(true)
        }
    }

    init {
        locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        mSettingsClient = LocationServices.getSettingsClient(context)
        locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = (10 * 1000).toLong()
        locationRequest.fastestInterval = (2 * 1000).toLong()
        val builder =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        mLocationSettingsRequest = builder.build()
        builder.setAlwaysShow(true)
    }
}
