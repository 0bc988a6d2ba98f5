/*
 * Issues HTTP calls through Retrofit with RxJava and forwards each raw string reply or error to
 * the MooNetworkCommunication given to the constructor. callZubron posts a module/action call with
 * a JSON body built from the MooAPI params to the base URL held in ConfigurationManager.
 * requestConfiguration fetches a path from a fixed configuration host. Each call builds its own
 * OkHttp client and Retrofit instance and replaces the shared CompositeDisposable with a new one.
 */
package com.melralor.core.network

import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooZubronAPI
import com.melralor.core.network.publicinterfaces.GetRequest
import com.melralor.core.network.publicinterfaces.MooNetworkCommunication
import com.melralor.core.network.publicinterfaces.MooRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class MooNetwork {
    /**
     * Holds the subscription of the latest request; each request method assigns a fresh instance
     * before subscribing.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    private var zubronAPI : MooZubronAPI ?= null

    /**
     * Receives the success or failure of both request methods, delivered on the Android main
     * thread.
     */
    var mooNetworkCommunication : MooNetworkCommunication

    constructor(mooNetworkCommunication: MooNetworkCommunication){
        this.mooNetworkCommunication = mooNetworkCommunication
    }

    fun callZubron(mooAPI: MooAPI){

        // Read at call time, so ConfigurationManager.zubronAPI must be set before this runs, or
        // the !! accesses below throw NullPointerException.
        zubronAPI = ConfigurationManager.zubronAPI
        mCompositeDisposable = CompositeDisposable()

        // Connect, write and read are each limited to 30 seconds; a timeout arrives through
        // handleError.
        val client : OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        // The scalars converter lets MooRequest return the body as a plain String, which
        // handleResponse passes on unparsed.
        val request = Retrofit.Builder()
            .client(client)
            .baseUrl(zubronAPI!!.baseURL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build().create(MooRequest::class.java)


        // Params go Map to JSONObject to an application/json body, so {"id" to "7"} is sent as
        // {"id":"7"}. subscribeOn runs the call on the io scheduler wherever it sits in the chain,
        // and observeOn moves the result to the main thread.
        mCompositeDisposable?.add(
            request.getData(
                    zubronAPI!!.appKey,
                    zubronAPI!!.versionAPI,
                    mooAPI.module,
                    mooAPI.action,
                    JSONToRequestBody(
                        HashMapToJSON(
                            mooAPI.params
                        )
                    )
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    this@MooNetwork::handleResponse,
                    this@MooNetwork::handleError
                )
        )
    }

    private  fun HashMapToJSON(params: Map<String, String>) : JSONObject{
        // The cast only widens the type for JSONObject's Map constructor; an empty map gives {}.
        return JSONObject(params as Map<*, *>)
    }

    private fun JSONToRequestBody(params: JSONObject): RequestBody {
        return RequestBody.create(MediaType.parse("application/json"), params.toString())

    }

    private fun handleResponse(response: String) {
        mooNetworkCommunication.onResponse(response)
    }

    private fun handleError(error: Throwable) {
        mooNetworkCommunication.onFailure(error)

    }

    fun requestConfiguration(path: String) {

        mCompositeDisposable = CompositeDisposable()

        // Same flow as callZubron but with 60-second limits, a fixed base URL and GetRequest,
        // which takes the path plus the platform string "android".
        val client : OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

        val request = Retrofit.Builder()
            .client(client)
            .baseUrl("https://config-mock.example/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build().create(GetRequest::class.java)

        mCompositeDisposable?.add(
            request.getData(path,"android")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this@MooNetwork::handleResponse,
                    this@MooNetwork::handleError)
        )
    }


}
