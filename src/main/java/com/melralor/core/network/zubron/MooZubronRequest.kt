/*
 * Sends one POST per instance to a mashup endpoint under the configured base URL, with the
 * caller's params, after default language, platform, app version and role token are merged in,
 * serialized as JSON. enqueue and userAuth check connectivity first, then either replay the API's
 * mock after its delay (only when the mock-network build flag is set) or call execute or
 * authLogin. Those subscribe on the io scheduler and deliver on the main thread. Real and mocked
 * outcomes meet in onResponse or onError, which log an analytics event and report parsed data, a
 * typed failure or a retry to the callback. Session ids read from response headers are stored and
 * sent with later execute calls.
 */
package com.melralor.core.network.zubron

import android.os.Handler

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.network.MooDataNetwork
import com.melralor.core.network.MooErrorNetwork
import com.melralor.core.network.MooResponseNetwork
import com.melralor.core.network.NetworkManager
import com.melralor.core.network.NetworkRequest
import com.melralor.core.network.NetworkResponse
import com.melralor.core.network.RetryHandler
import com.melralor.core.network.error.Error
import com.melralor.core.network.error.ErrorType
import com.melralor.core.network.zubron.utils.ZubronHelper
import com.melralor.core.utils.toJsonObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.serialization.SerializationException
import kotlinx.serialization.UnstableDefault
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObjectSerializer

import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The type parameter C is the decoded payload type: api.contract supplies its serializer, and
 * callback receives values of that type on success.
 */
class MooZubronRequest<C>(
    val api: ZubronAPI<C>,
    val apiParams: Map<String, Any?>,
    val callback: NetworkResponse<C>
) : NetworkRequest {

    companion object {
        /**
         * Log tag used by every MooLog call in this class.
         */
        const val TAG = "ZubronRequest"

        /**
         * Builds the two-field body map used for push registration, putting the device id under
         * "uuid" and the token under "pushdeviceToken".
         */
        fun setPushRegisterParams(
            deviceId: String,
            pushToken: String
        ): Map<String, String> {
            return mutableMapOf<String, String>().apply {
                put("uuid",deviceId)
                put("pushdeviceToken",pushToken)
            }
        }
    }

    /**
     * Mutable copy of apiParams, so the defaults added in init change only this request and never
     * the caller's map.
     */
    private val params: MutableMap<String, Any?> = apiParams.toMutableMap()

    private val configuration = ConfigurationManager.zubronAPI
    /**
     * The retry handler is given this request; onError uses it to decide whether a timed-out call
     * is retried.
     */
    private val retryHandler = RetryHandler(this)

    /**
     * Collects the Rx subscriptions created by execute and authLogin.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Property initializers and init blocks run in source order, so params is already set when
     * this runs. Defaults overwrite caller keys of the same name: passing "platform" to "ios"
     * still sends "android".
     */
    init {
        this.addDefaultParams()
    }

    /**
     * Built after init, and uses the OkHttp client below. The scalars converter lets the raw
     * ResponseBody and String results pass through without a JSON converter.
     */
    private val retrofit = Retrofit.Builder()
        .client(okHttpBuilder())
        .baseUrl(configuration.baseURL)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .build()
        .create(RetrofitAPI::class.java)

    /**
     * Wraps the API's contract serializer as MooResponseNetwork of MooDataNetwork of C; onResponse
     * parses successful bodies with it and hands response.data to the callback.
     */
    @UseExperimental(UnstableDefault::class)
    private val mooContract = MooResponseNetwork.serializer(
        MooDataNetwork.serializer(api.contract, MooErrorNetwork.serializer())
    )

    /**
     * Creates an OkHttpClient with the read, connect and write timeouts
     * set to 60 seconds, logging request and response bodies in debug builds.
     *
     * @return a valid client
     */
    private fun okHttpBuilder(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)

        if (BuildConfig.DEBUG == true) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(interceptor)
        }

        return builder.build()
    }

    /**
     * Same connectivity and mock flow as enqueue, but the real request goes through authLogin. A
     * mocked error here only acts on TIMEOUT.
     */
    override fun userAuth() {
        if (NetworkManager.isConnected()) {
            MooLog.d(TAG, "ZUBRON REQUEST")

            val mock = api.mock
            if (mock != null && BuildConfig.MOCK_NETWORK_RESPONSE == true) {
                // MOCK RESPONSE

                val mockResponse = mock.getMockResponse(params)
                // mock has an error
                if (mock.error != null) {
                    // Handler() binds to the calling thread's Looper, so this method must be
                    // called on a thread that has one. The mock error is delivered after
                    // mock.delay milliseconds.
                    Handler().postDelayed({
                        mock.error?.let { type ->
                            when (type) {
                                ErrorType.TIMEOUT -> this.onError(SocketTimeoutException("MOCKED: SocketTimeoutException"))
                                else -> {}
                            }
                        }
                    }, mock.delay)
                } else if (mockResponse != null) {
                    // mock has a response
                    Handler().postDelayed({
                        // Wraps the mock JSON in a successful Retrofit response so it follows
                        // exactly the same parsing path as a network reply.
                        this.onResponse(
                            retrofit2.Response.success(
                                ResponseBody.create(
                                    MediaType.parse("application/json"), mockResponse
                                )
                            )
                        )
                    }, mock.delay)
                } else {
                    // mock has no response
                    authLogin()
                }
            } else {
                authLogin()
            }
        } else {
            // No request is made when offline; the callback gets a CONNECTIVITY failure at once.
            this.callback.onFailure(
                Error(type = ErrorType.CONNECTIVITY)
            )
        }
    }

    /**
     * Login variant: sends the encrypted device id as the unique id, together with the plain
     * device id and country, and no session id. subscribeOn puts the call on io wherever it
     * appears in the chain, and results arrive on the main thread.
     */
    fun authLogin() {
        // ZUBRON REQUEST
        compositeDisposable.add(
            retrofit.getAuthLogin(
                uniqueId = ZubronHelper.getEncryptedId(ZubronHelper.UUID),
                deviceId = ZubronHelper.UUID,
                country = ZubronHelper.getCountry(),
                appKey = configuration.appKey,
                version = configuration.versionAPI,
                mashup = api.mashup,
                body = params.toRequestBody()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onResponse, this::onError)
        )
    }

    /**
     * Entry point for normal requests. If a mock is configured but has neither an error nor a
     * response for these params, the real request still goes out.
     */
    override fun enqueue() {
        if (NetworkManager.isConnected()) {
            MooLog.d(TAG, "ZUBRON REQUEST")

            val mock = api.mock
            if (mock != null && BuildConfig.MOCK_NETWORK_RESPONSE == true) {
                // MOCK RESPONSE

                val mockResponse = mock.getMockResponse(params)
                // mock has an error
                if (mock.error != null) {
                    Handler().postDelayed({
                        mock.error?.let { type ->
                            when (type) {
                                // A mocked FORBIDDEN becomes an HttpException with status 500 and
                                // the mock body (empty if none). It goes to onError rather than
                                // onResponse, which reports it as a SERVER failure.
                                ErrorType.FORBIDDEN -> this.onError(
                                    HttpException(
                                        retrofit2.Response.error<Any>(
                                            500, ResponseBody.create(
                                                MediaType.parse("application/json"), mockResponse ?: ""
                                            )
                                        )
                                    )
                                )
                                ErrorType.TIMEOUT -> this.onError(SocketTimeoutException("MOCKED: SocketTimeoutException"))
                                else -> {}
                            }
                        }
                    }, mock.delay)
                } else if (mockResponse != null) {
                    // mock has a response
                    Handler().postDelayed({
                        this.onResponse(
                            retrofit2.Response.success(
                                ResponseBody.create(
                                    MediaType.parse("application/json"), mockResponse
                                )
                            )
                        )
                    }, mock.delay)
                } else {
                    // mock has no response
                    execute()
                }
            } else {
                execute()
            }
        } else {
            this.callback.onFailure(
                Error(type = ErrorType.CONNECTIVITY)
            )
        }
    }

    /**
     * Serializes the request's params map into a JSON object string and wraps it as an
     * application/json body.
     */
    private fun Map<String, Any?>.toRequestBody():RequestBody{
        return RequestBody.create(
            MediaType.parse("application/json"),Json.stringify(
                JsonObjectSerializer,params.toJsonObject()))
    }

    /**
     * Reads the stored session id, if any, and encrypts it. When it is null Retrofit leaves the
     * header out. Each call gets a fresh random X-Request-ID.
     */
    override fun execute() {
        val sessionId = MooApplication.sessionManager.tokenMap?.let {
            it.get("sessionId") as? String
        }?.let { ZubronHelper.getEncryptedId(it) }

        // ZUBRON REQUEST
        compositeDisposable.add(
            retrofit.getData(
                rid = UUID.randomUUID().toString(),
                sessionId = sessionId,
                deviceId = ZubronHelper.UUID,
                appKey = configuration.appKey,
                version = configuration.versionAPI,
                mashup = api.mashup,
                body = params.toRequestBody()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onResponse, this::onError)
        )
    }

    /**
     * Runs on the main thread for real calls, and on the Handler's thread for mocks.
     */
    private fun onResponse(rawResponse: Response<ResponseBody>) {

        // Save session Id
        this.getSession(rawResponse.headers())

        // A missing body becomes an empty string, which then fails contract parsing and is
        // reported as a CONTRACT failure.
        val response = rawResponse.body()?.string() ?: ""

        MooLog.d(TAG, "MASHUP RESPONSE (${api.mashup}): $response")

        // Round-trip time from OkHttp's timestamps; sent at 1000 ms and received at 1350 ms gives
        // 350.
        val requestTime =
            rawResponse
                .raw().receivedResponseAtMillis() - rawResponse.raw().sentRequestAtMillis()

        val params = this.getAnalyticsParams(
            rawResponse.code().toLong(),
            requestTime,
            rawResponse.headers().get("request-id")
        )
        // Sent for every response, successful or not, before the body is interpreted.
        MooAnalytics.sendEvent(MooAnalyticEvent.ZUBRON_REQUEST, params)

        // Contract
        if (rawResponse.isSuccessful) {
            // nonstrict parsing ignores unknown keys, so the server may add fields without
            // breaking the contract.
            try {
                @UseExperimental(UnstableDefault::class)
                val contract =
                    Json.nonstrict.parse(mooContract, response)
                this.callback.onResponse(contract.response.data)
            } catch (e: Exception) {
                // Only serialization and illegal-state errors become CONTRACT failures. Any other
                // exception, including one thrown inside callback.onResponse, is rethrown out of
                // this method.
                if (e is kotlinx.serialization.SerializationException ||
                    e is IllegalStateException) {
                    val message = "Response for (${api.mashup}) could not be parsed"
                    MooLog.e(TAG, message, e)

                    MooLog.d(TAG, "CONTRACT ERROR (${api.mashup}): ${e.message}")

                    // trigger error callback
                    this.callback.onFailure(
                        Error(
                            type = ErrorType.CONTRACT,
                            exception = e
                        )
                    )
                } else {
                    throw e
                }
            }
        } else {
            // ERROR RESPONSE
            MooLog.d(TAG, "MASHUP ERROR (${api.mashup}): ${rawResponse.message()}")

            // Only 401 and 500 get special handling; every other non-2xx code becomes a generic
            // SERVER failure.
            when (rawResponse.code()) {
                401 -> {
                    // Triggers a logout; the callback is not notified on this path.
                    Router.triggerLogout(false)
                }
                500 -> {
                    try {
                        // A 500 body is decoded as an error envelope. A null body falls through to
                        // the elvis branch below and gives a SERVER failure with the generic
                        // errorResponse text.
                        rawResponse.errorBody()?.string()?.let { errorString ->
                            MooLog.d(TAG, "MASHUP ERROR RESPONSE: $errorString")

                            val errorResponse = Json.nonstrict.parse(
                                MooResponseNetwork.serializer(
                                    MooErrorNetwork.serializer()
                                ), errorString)

                            // The envelope's own error code, a string, decides third-party login;
                            // the HTTP status here is still 500.
                            if (errorResponse.response.error.code == "403") {
                                // third-party login
                                val loginEvent = ConfigurationManager.thirdPartyLogin
                                // The login event fires only when the configuration names one and
                                // the error carries a context that parses. Either way the callback
                                // then gets FORBIDDEN with the server's message, code and url.
                                val context = errorResponse.response.error.mooContext?.let {
                                    MooContext.parseContext(it, null)
                                }

                                if (loginEvent != null && context != null) {
                                    Router.triggerEvent(
                                        event = MooEvent(loginEvent), context = context)
                                } else {
                                    MooLog.e(TAG, "Third-party login event for '$loginEvent' with '$context' could not be triggered.")
                                }
                                this.callback.onFailure(
                                    Error(
                                        type = ErrorType.FORBIDDEN,
                                        message = errorResponse.response.error.message,
                                        code = errorResponse.response.error.code,
                                        url = errorResponse.response.error.url
                                    )
                                )
                            } else {
                                this.callback.onFailure(
                                    Error(
                                        type = ErrorType.SERVER,
                                        message = errorResponse.response.error.message
                                    )
                                )
                            }
                        } ?: this.callback.onFailure(
                            Error(
                                type = ErrorType.SERVER,
                                message = MooResources.getMooString("errorResponse")
                            )
                        )
                    } catch (e: Exception) {
                        // A malformed error body is reported as SERVER with the errorJsonDecode
                        // text and the exception attached.
                        if (e is SerializationException || e is IllegalStateException) {
                            MooLog.e(TAG, "Error response body could not be parsed", e)

                            this.callback.onFailure(
                                Error(
                                    type = ErrorType.SERVER,
                                    exception = e,
                                    message = MooResources.getMooString("errorJsonDecode")
                                )
                            )
                        }
                    }
                }
                else -> {
                    this.callback.onFailure(
                        Error(
                            type = ErrorType.SERVER,
                            message = MooResources.getMooString("errorResponse")
                        )
                    )
                }
            }
        }
    }

    /**
     * Handles transport failures from Retrofit and mocked errors. Analytics records status 0 with
     * no response time, because no response arrived.
     */
    override fun onError(error: Throwable) {
        MooLog.d(TAG, "MASHUP ERROR: ${error.message}")

        MooAnalytics.sendEvent(MooAnalyticEvent.ZUBRON_REQUEST, this.getAnalyticsParams(0))

        when(error) {
            is SocketTimeoutException -> {
                // Only timeouts are retried, and only while the retry handler reports pending
                // attempts. onRetry gets the handler's attempt count after retry() has been
                // called.
                if (this.retryHandler.arePendings) {
                    this.retryHandler.retry()
                    this.callback.onRetry(times = retryHandler.attempt)
                } else {
                    this.callback.onFailure(
                        Error(
                            type = ErrorType.SERVER
                        )
                    )
                }
            }
            else ->
                this.callback.onFailure(
                    Error(
                        type = ErrorType.SERVER
                    )
                )
        }
    }

    /**
     * Every endpoint sends the same fixed client headers. encoded = true inserts path values
     * without URL-encoding, so a mashup value such as "a/b" keeps its slash as a path separator.
     */
    interface RetrofitAPI {

        @retrofit2.http.Headers(
            "clientVersion: 1.0",
            "clientID: 2",
            "methodName: invoke",
            "Content-Type: application/json"
        )
        /**
         * Login endpoint; the path is appKey/version/mashup relative to the base URL.
         */
        @POST("{appKey}/{version}/{mashup}")
        fun getAuthLogin(
            @Header("x-zubron-uniqueid") uniqueId: String,
            @Header("deviceId") deviceId: String = "",
            @Header("Country") country: String = "",
            @Path(value = "appKey", encoded = true) appKey: String,
            @Path(value = "version", encoded = true) version: String,
            @Path(value = "mashup", encoded = true) mashup: String,
            @Body body: RequestBody
        ): Observable<Response<ResponseBody>>

        @retrofit2.http.Headers(
            "clientVersion: 1.0",
            "clientID: 2",
            "methodName: invoke",
            "Content-Type: application/json"
        )
        /**
         * Same path as getAuthLogin, but it sends a request id and an optional session id instead
         * of the unique id and country.
         */
        @POST("{appKey}/{version}/{mashup}")
        fun getData(
            @Header("X-Request-ID") rid: String = "",
            @Header("x-zubron-sessionid") sessionId: String?,
            @Header("deviceId") deviceId: String,
            @Path(value = "appKey", encoded = true) appKey: String,
            @Path(value = "version", encoded = true) version: String,
            @Path(value = "mashup", encoded = true) mashup: String,
            @Body body: RequestBody
        ): Observable<Response<ResponseBody>>

        @retrofit2.http.Headers(
            "clientVersion: 1.0",
            "clientID: 2",
            "methodName: invoke",
            "Content-Type: application/json"
        )
        /**
         * Push registration; it has no version in the path and returns the body as a plain string
         * through the scalars converter.
         */
        @POST("{appKey}/push/register")
        fun pushRegister(
            @Header("X-Request-ID") rid: String = "",
            @Path(value = "appKey", encoded = true) appKey: String,
            @Body body: RequestBody
        ): Observable<String>

        @retrofit2.http.Headers(
            "clientVersion: 1.0",
            "clientID: 2",
            "methodName: invoke",
            "Content-Type: application/json"
        )
        /**
         * Upload variant, which adds a fileUpload segment before the mashup.
         */
        @POST("{appKey}/{version}/fileUpload/{mashup}")
        fun setData(
            @Path(value = "appKey", encoded = true) appKey: String,
            @Path(value = "version", encoded = true) version: String,
            @Path(value = "mashup", encoded = true) mashup: String,
            @Body body: RequestBody
        ): Observable<String>
    }

    private fun addDefaultParams() {
        // Falls back to the configured default language when the helper returns null.
        params["lang"] = MooLanguageHelper.getLanguage() ?: ConfigurationManager.language.default
        params["platform"] = "android"
        // An unknown app version is sent as an empty string rather than left out.
        params["appVersion"] = ConfigurationManager.appVersion() ?: ""

        // send the current role's MooToken when there is one
        if (ConfigurationManager.session.currentRole.mooToken.isNotBlank()) {
            params["mooToken"] = ConfigurationManager.session.currentRole.mooToken
        }
    }

    /**
     * Obtains the session information from the response headers and saves it.
     *
     * @param headers from the response
     */
    private fun getSession(headers: Headers) {
        // Stores the id only when the header is present. execute reads it back from the token map
        // under the same "sessionId" key.
        headers.get("x-zubron-sessionid")?.let {
            MooLog.d(TAG, "Setting 'sessionId'")

            // save session information
            MooApplication.sessionManager.setToken("sessionId", it)
        }
    }

    /**
     * Creates a map of analytics field for the ZUBRONREQUEST event, based
     * on the passed parmeters.
     *
     * @param statusCode from the response
     * @param responseTime is the time it took to make the request and
     * get a response back
     * @param requestId from the response headers
     * @return a map of event fields
     */
    private fun getAnalyticsParams(
        statusCode: Long, responseTime: Long? = null, requestId: String? = null
    ): MutableMap<String, Any> {

        // Status, endpoint and API version are always present. For onError this gives status 0,
        // the mashup name and the version only.
        val params = mutableMapOf<String, Any>(
            MooAnalyticsParams.STATUS to statusCode,
            MooAnalyticsParams.ENDPOINT to api.mashup,
            MooAnalyticsParams.VERSION to configuration.versionAPI
        )

        // Response time and request id are added only when known, so a missing request-id header
        // leaves that key out instead of storing null.
        responseTime?.let {
            params[MooAnalyticsParams.RESPONSE_TIME] = it
        }

        requestId?.let {
            params[MooAnalyticsParams.REQUEST_ID] = it
        }

        return params
    }

    override fun toString(): String {
        // Concatenates the final params, defaults included, and the callback's own string, with no
        // separator between them.
        return "${params.toString()}${callback.toString()}"
    }

}
