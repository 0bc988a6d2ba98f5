/*
 * Sends a JSON POST to a mashup endpoint through Retrofit and RxJava, decodes the string reply
 * with a serializer built from the API's contract, and reports the outcome to a NetworkResponse
 * callback. Construction first writes default fields into the caller's params map and then builds
 * the Retrofit service. enqueue and userAuth check connectivity, then either replay a configured
 * mock after its delay or call execute. execute and pushRegister do their network work on the io
 * scheduler and deliver results to onResponse or onError on the main thread. Timeouts go through a
 * RetryHandler built with this request, and every subscription is kept in one CompositeDisposable.
 */
package com.melralor.core.network.zubron

import android.os.Handler

import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.MooLog
import com.melralor.core.network.MooResponseNetwork
import com.melralor.core.network.NetworkManager
import com.melralor.core.network.NetworkRequest
import com.melralor.core.network.NetworkResponse
import com.melralor.core.network.RetryHandler
import com.melralor.core.network.error.Error
import com.melralor.core.network.error.ErrorType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * params is written to by addDefaultParams, so the caller's own map gains lang, platform,
 * appVersion and possibly mooToken. The "in String" projection lets a map with broader value types
 * be passed.
 */
class ZubronRequest<C>(val api: ZubronAPI<C>,
                       val params: MutableMap<String, in String>,
                       val callback: NetworkResponse<C>) : NetworkRequest {
    companion object {
        const val TAG = "ZubronRequest"
    }

    /**
     * Supplies baseURL for the client and appKey and versionAPI for every request path.
     */
    private val configuration = ConfigurationManager.zubronAPI
    /**
     * onError reads arePendings and attempt from this handler and calls retry() on it when a
     * timeout occurs.
     */
    private val retryHandler = RetryHandler(this)
    private val compositeDisposable = CompositeDisposable()
    private val retrofit: RetrofitAPI
    /**
     * Wraps the caller's contract in the MooResponseNetwork envelope; onResponse passes on only
     * the envelope's response field.
     */
    private val zubronContract: DeserializationStrategy<MooResponseNetwork<C>>

    /**
     * All three calls send the same fixed headers. Path values are marked encoded, so they are
     * inserted without percent-encoding. Bodies are prebuilt RequestBody objects, and replies
     * arrive as raw String through the scalars converter.
     */
    interface RetrofitAPI{
        @Headers("clientVersion: 1.0", "clientID: 2", "methodName: invoke", "Content-Type: application/json")
        @POST("/api/{appKey}/{version}/{mashup}")
        fun getData(@Header("X-Request-ID") rid: String = "",
                    @Path("appKey", encoded = true) appKey: String,
                    @Path("version", encoded = true) version: String,
                    @Path("mashup", encoded = true) mashup: String,
                    @Body  body: RequestBody): Observable<String>

        @Headers("clientVersion: 1.0", "clientID: 2", "methodName: invoke", "Content-Type: application/json")
        @POST("/api/{appKey}/{version}/fileUpload/{mashup}")
        fun setData(@Path("appKey", encoded = true) appKey: String,
                    @Path("version", encoded = true) version: String,
                    @Path("mashup", encoded = true) mashup: String,
                    @Body  body: RequestBody): Observable<String>

        @Headers("clientVersion: 1.0", "clientID: 2", "methodName: invoke", "Content-Type: application/json")
        @POST("/api/{appKey}/push/register")
        fun pushRegister(@Header("X-Request-ID") rid: String = "",
                         @Path("appKey", encoded = true) appKey: String,
                         @Body  body: RequestBody): Observable<String>
    }

    /**
     * Setup client configuration and Retrofit call
     */
    init {
        // Runs before any call, so every request body built later includes the default fields.
        addDefaultParams()
        // With only the scalars converter, Retrofit returns the body text unparsed; JSON decoding
        // happens later in onResponse.
        retrofit = Retrofit.Builder()
                .client(okHttpBuilder())
                .baseUrl(configuration.baseURL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(RetrofitAPI::class.java)
        zubronContract = MooResponseNetwork.serializer(api.contract)
    }

    /**
     * Setup HTTP Client
     */
    private fun okHttpBuilder(): OkHttpClient {
        // All three timeouts are 30 seconds. A socket timeout raises SocketTimeoutException, which
        // onError treats as retryable.
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
        // Only debug builds log full request and response bodies.
        if (BuildConfig.DEBUG == true) {
            builder.addInterceptor(HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        return builder.build()
    }

    /**
     * Follows the same flow as enqueue, except that it logs at verbose level.
     */
    override fun userAuth() {
        if (NetworkManager.isConnected()) {
            MooLog.v(TAG, "ZUBRON REQUEST")
            val mock = api.mock
            // A mock's error takes precedence over its canned response. Only ErrorType.TIMEOUT
            // leads to a callback, as a simulated SocketTimeoutException.
            if (mock != null) {
                val res = mock.getMockResponse()
                if (mock.error != null) {
                    // Handler() binds to the calling thread's Looper, so the caller must be on a
                    // Looper thread. mock.delay is given in milliseconds.
                    Handler().postDelayed({
                        mock.error?.let {
                            when (mock.error) {
                                ErrorType.TIMEOUT -> onError(SocketTimeoutException("MOCKED: SocketTimeoutException"))
                            }
                        }
                    }, mock.delay)
                } else if (res != null) {
                    Handler().postDelayed({ onResponse(res) }, mock.delay)
                }
                else{
                    // A mock with no error and no canned response falls through to a real network
                    // call.
                    execute()
                }
            }
            else{
                execute()
            }
        } else {
            // When offline, the failure is reported synchronously and no request is made.
            callback.onFailure(Error(ErrorType.CONNECTIVITY))
        }
    }
    override fun enqueue() {
        if (NetworkManager.isConnected()) {
            MooLog.d(TAG, "ZUBRON REQUEST")
            val mock = api.mock
            if (mock != null) {
                val res = mock.getMockResponse()
                if (mock.error != null) {
                    Handler().postDelayed({
                        mock.error?.let {
                            when (mock.error) {
                                ErrorType.TIMEOUT -> onError(SocketTimeoutException("MOCKED: SocketTimeoutException"))
                            }
                        }
                    }, mock.delay)
                } else if (res != null) {
                    Handler().postDelayed({ onResponse(res) }, mock.delay)
                }
                else{
                    execute()
                }
            }
            else{
                execute()
            }
        } else {
            callback.onFailure(Error(ErrorType.CONNECTIVITY))
        }
    }

    /**
     * Execute asynchronous request to Zubron
     */
    override fun execute() {
        // Each call creates a fresh UUID for X-Request-ID, so a retried request carries a new id.
        // The body is built from params at the moment of the call.
        compositeDisposable.add(
            retrofit.getData(rid = UUID.randomUUID().toString(),
                appKey = configuration.appKey,
                version = configuration.versionAPI,
                mashup = api.mashup,
                body = params.toRequestBody())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onResponse, this::onError)
        )
    }

    /**
     * Push notification register endpoint
     */
    fun pushRegister() {
        // Uses the same delivery path as execute, but the path has no version or mashup. The reply
        // is decoded with the same contract as mashup calls.
        compositeDisposable.add(
            retrofit.pushRegister(rid = UUID.randomUUID().toString(),
                appKey = configuration.appKey,
                body = params.toRequestBody())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onResponse, this::onError)
        )
    }

    /**
     * Processes and maps response to MooFramework entity
     */
    private fun onResponse(networkResponse: String) {
        MooLog.d(TAG, "MASHUP RESPONSE: $networkResponse")
        try {
            // Any exception here, such as malformed JSON or a missing field, is reported as a
            // CONTRACT failure rather than propagated.
            val mashupResponse = Json.parse(zubronContract, networkResponse)
            callback.onResponse(mashupResponse.response)
        } catch (e: Exception) {
            MooLog.d(TAG, "MASHUP ERROR: ${e.message}")
            callback.onFailure(Error(ErrorType.CONTRACT, e))
            AssertionError("Mapper fail", e)
        }
    }
    /**
     * Handles RXJava errors
     */
    override fun onError(error: Throwable) {
        MooLog.e(TAG, "MASHUP ERROR: ${error.message}")
        error.printStackTrace()
        // For example, a timeout while the handler still has pending attempts calls retry() and
        // then onRetry(attempt). Once arePendings is false, a timeout becomes SERVER. Any other
        // throwable, including HTTP error responses from the Rx adapter, goes straight to SERVER.
        when (error) {
            is SocketTimeoutException -> {
                if (retryHandler.arePendings) {
                    retryHandler.retry()
                    callback.onRetry(retryHandler.attempt)
                } else {
                    callback.onFailure(Error(ErrorType.SERVER))
                }
            }
            else -> callback.onFailure(Error(ErrorType.SERVER))
        }
    }

    private fun MutableMap<String, in String>.toRequestBody():RequestBody{
        // JSONObject copies the map's entries into one flat JSON object, such as
        // {"lang":…,"platform":"android","appVersion":"1.0.0"}.
        return RequestBody.create (MediaType.parse("application/json"), JSONObject(this).toString())
    }

    /**
     * Append default params
     */
    private fun addDefaultParams() {
        // Uses the helper's language if it has one, otherwise the configured default, and
        // otherwise an empty string.
        params["lang"] = MooLanguageHelper.getLanguage() ?: ConfigurationManager.language.default.orEmpty()
        params["platform"] = "android"
        params["appVersion"] = "1.0.0"
        // The token key is only added when the current role's token is non-blank, so sessions
        // without a token send no mooToken field.
        if (ConfigurationManager.session.currentRole.mooToken.isNotBlank()) {
            params["mooToken"] = ConfigurationManager.session.currentRole.mooToken
        }
    }

    /**
     * Concatenates the params map, including the defaults added at construction, with the
     * callback's string form.
     */
    override fun toString(): String = params.toString() + callback.toString()
}
