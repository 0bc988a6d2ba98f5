package com.melralor.core.network.publicinterfaces

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface MooRequest {

    @Headers("clientVersion: 1.0", "clientID: 2", "methodName: invoke", "Content-Type: application/json")
    @POST("{appKey}/{version}/{module}/{action}")
    fun getData(
        @Path(value = "appKey", encoded = true) appKey: String,
        @Path(value = "version", encoded = true) version: String,
        @Path(value = "module", encoded = true) module: String,
        @Path(value = "action", encoded = true) action: String,
        @Body body: RequestBody
    ): Observable<String>
}
