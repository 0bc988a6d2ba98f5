/*
 * Fetches several paths from the remote theme base URL in one batch and hands the caller a single
 * map from each path to its raw response text. A new OkHttp client and Retrofit service are built
 * on every call. One request per path is merged with Observable.zip, so the result arrives only
 * after every request has produced a value. All outcomes go to the injected NetworkBatchRequests
 * callback on a background io thread.
 */
package com.melralor.core.network

import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.MooException
import com.melralor.core.network.publicinterfaces.GetRequest
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class BatchMooNetwork(val onResponse: NetworkBatchRequests) {

    // Fetches every path as a raw string and reports them together, keyed by path
    fun requestThemes(paths: List<String>, platform: String) {

        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(BuildConfig.REMOTE_THEME_URL ?: run {
                onResponse.onFailure(MooException("REMOTE_THEME_URL not found."))
                return
            })
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()

        val service: GetRequest = retrofit.create(GetRequest::class.java)

        // Requests are added in the same order as paths, so index i here matches paths[i] in the
        // zipper.
        val observeableList = arrayListOf<Observable<String>>()

        for (path in paths) {
            observeableList += service.getData(path, platform)
        }

        // zip pairs the first value of every request, and any single failure fails the whole
        // batch. With an empty paths list, zip emits nothing and no callback runs.
        Observable.zip(observeableList) {
            val connections = mutableMapOf<String, String>()

            for (position in observeableList.indices) {
                // A duplicate path keeps only the value of its last occurrence. For example,
                // ["a","a"] gives a one-entry map.
                connections[paths[position]] = it[position] as String
            }

            onResponse.onResponse(connections)
        }
            .subscribeOn(Schedulers.io())
            .subscribe({ onResponse.onCompleted()}, {
                onResponse.onFailure(it)
                it.printStackTrace()
            })
    }
}
