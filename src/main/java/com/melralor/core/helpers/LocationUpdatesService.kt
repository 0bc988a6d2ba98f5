package com.melralor.core.helpers

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.preference.PreferenceManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.melralor.core.Constants
import com.melralor.core.implementations.MooLog

/**
 * A bound and started service that requests location updates and broadcasts each new location
 * locally.
 */
class LocationUpdatesService : Service() {

    /**
     * Key in the default shared preferences; changing the string loses any flag already saved
     * under it.
     */
    val KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates"

    private val mBinder: IBinder = LocalBinder()

    /**
     * Contains parameters used by [com.google.android.gms.location.FusedLocationProviderApi].
     */
    private var mLocationRequest: LocationRequest? = null
    /**
     * Provides access to the Fused Location Provider API.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Callback for changes in location.
     */
    var mLocationCallback: LocationCallback? = null
    /**
     * Runs on a background HandlerThread; its queue is cleared in onDestroy.
     */
    private var mServiceHandler: Handler? = null
    /**
     * The current location.
     */
    private var mLocation: Location? = null

    override fun onCreate() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                onNewLocation(locationResult.lastLocation)
            }
        }
        createLocationRequest()
        // Must follow the client assignment above, since getLastLocation dereferences
        // mFusedLocationClient.
        getLastLocation()
        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        mServiceHandler = Handler(handlerThread.looper)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MooLog.i(TAG, "Service started")
        // Every start command registers mLocationCallback again.
        requestLocationUpdates()
        // Companion flag: set here, cleared in onDestroy, and reset to false whenever the process
        // restarts.
        isLocationServiceRunning = true
        // Tells the system to not try to recreate the service after it has been killed.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        MooLog.i(TAG, "in onBind()")
        return mBinder
    }

    override fun onRebind(intent: Intent) {
        MooLog.i(TAG, "in onRebind()")
        super.onRebind(intent)
    }

    override fun onUnbind(intent: Intent): Boolean {
        MooLog.i(TAG, "Last client unbound from service")
        return true // Ensures onRebind() is called when a client re-binds.
    }

    override fun onDestroy() {
        // Unregisters the callback before the handler's pending messages are dropped.
        removeLocationUpdates()
        mServiceHandler!!.removeCallbacksAndMessages(null)
        isLocationServiceRunning = false
    }

    fun requestLocationUpdates() {
        MooLog.i(TAG, "Requesting location updates")
        // Set to true before the request so that a SecurityException can set it back to false.
        setRequestingLocationUpdates(this, true)
        try {
            mFusedLocationClient!!.requestLocationUpdates(
                mLocationRequest,
                mLocationCallback, Looper.myLooper()
            )
        } catch (unlikely: SecurityException) {
            setRequestingLocationUpdates(this, false)
            MooLog.e(
                TAG,
                "Lost location permission. Could not request updates. $unlikely"
            )
        }
    }

    /**
     * Removes location updates and stops the service. A [SecurityException] is only logged.
     */
    fun removeLocationUpdates() {
        MooLog.i(TAG, "Removing location updates")
        try {
            mFusedLocationClient!!.removeLocationUpdates(mLocationCallback)
            // The flag is cleared and the service stopped only if removal did not throw.
            setRequestingLocationUpdates(this, false)
            stopSelf()
        } catch (unlikely: SecurityException) {
            setRequestingLocationUpdates(this, true)
            MooLog.e(
                TAG,
                "Lost location permission. Could not remove updates. $unlikely"
            )
        }
    }

    private fun getLastLocation() {
        mFusedLocationClient!!.lastLocation
            .addOnSuccessListener(object : OnSuccessListener<Location?> {
                override fun onSuccess(location: Location?) {
                    // Can be null when no last location is available; later updates overwrite it.
                    mLocation = location
                }
            })
    }

    fun onNewLocation(location: Location) {
        MooLog.i(TAG, "New location: $location")
        mLocation = location

        // Notify anyone listening for broadcasts about the new location.
        val intent = Intent(Constants.LOCATION_FILTER)
        // Location is Parcelable; receivers read it under the key "locationData".
        intent.putExtra("locationData", location)
        // A local broadcast reaches only receivers in this app registered for
        // Constants.LOCATION_FILTER.
        LocalBroadcastManager.getInstance(baseContext).sendBroadcast(intent)
    }

    /**
     * Sets the location request parameters.
     */
    private fun createLocationRequest() {
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = UPDATE_INTERVAL
        mLocationRequest!!.fastestInterval = FASTEST_INTERVAL
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * Class used for the client Binder.  Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    inner class LocalBinder : Binder() {
        /**
         * Returns the outer service so bound clients in this process call its methods directly.
         */
        val service: LocationUpdatesService
            get() = this@LocationUpdatesService
    }

    /**
     * Returns the boolean SharedPreference which saves whether or not location updates have been
     * requested.
     * @param context
     * @return true if location updates have been requested otherwise false
     */
    fun requestingLocationUpdates(context: Context?): Boolean {
        // Returns false when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false)
    }

    /**
     * Stores the state of whether location updates have been requested or not
     * @param context
     * @param requestingLocationUpdates true if location updates have been requested otherwise false
     */
    fun setRequestingLocationUpdates(
        context: Context?,
        requestingLocationUpdates: Boolean
    ) {
        // apply() writes to disk asynchronously, but a read right after already sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
            .apply()
    }

    companion object {
        private val TAG = LocationUpdatesService::class.java.simpleName
        /**
         * True between onStartCommand and onDestroy.
         */
        var isLocationServiceRunning = false
        private const val PACKAGE_NAME =
            "com.google.android.gms.location.sample.locationupdatesforegroundservice"

        /**
         * The desired interval for location updates. Inexact. Updates may be more or less frequent.
         */
        var UPDATE_INTERVAL_IN_SECONDS = 10
        var MILLISECONDS_PER_SECOND = 1000
        /**
         * 1000 × 10 = 10000 ms. Computed once at class initialization, so later changes to the
         * seconds value do not update it.
         */
        var UPDATE_INTERVAL: Long =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS.toLong()

        /**
         * The fastest rate for active location updates. Updates will never be more frequent
         * than this value.
         */
        var FASTEST_INTERVAL_IN_SECONDS = 3
        /**
         * 1000 × 3 = 3000 ms; also fixed at class initialization.
         */
        var FASTEST_INTERVAL =
            MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS.toLong()
    }
}
