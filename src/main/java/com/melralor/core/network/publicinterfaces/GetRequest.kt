package com.melralor.core.network.publicinterfaces

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface GetRequest {

    /**
     * Fetches a raw text resource under the base URL.
     */
    @GET("{path}")
    fun getData(
        @Path(value = "path", encoded = true) path: String,
        @Query("platform") platform: String
    ): Observable<String>
}
