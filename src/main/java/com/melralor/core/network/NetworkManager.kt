package com.melralor.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.melralor.core.implementations.AndroidApplication
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Connectivity state of the device, read from the ConnectivityManager.
 */
object NetworkManager {

    private val connectivityManager: ConnectivityManager
        get() = AndroidApplication.applicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Starts with the state at first use and is updated by the system network callbacks.
     */
    private val connectedSubject: BehaviorSubject<Boolean> by lazy {
        BehaviorSubject.createDefault(isConnected()).also { subject ->
            connectivityManager.registerNetworkCallback(
                android.net.NetworkRequest.Builder().build(),
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        subject.onNext(true)
                    }

                    // Another network may still be up when one is lost.
                    override fun onLost(network: Network) {
                        subject.onNext(isConnected())
                    }
                })
        }
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    /**
     * Emits on the main thread each time the connectivity changes, not the state at subscription.
     */
    fun isConnectedObservable(): Observable<Boolean> =
        connectedSubject.distinctUntilChanged().skip(1).observeOn(AndroidSchedulers.mainThread())
}
