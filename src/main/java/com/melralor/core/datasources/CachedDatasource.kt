package com.melralor.core.datasources

import com.melralor.core.implementations.AppEvent
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.SystemEvents
import com.melralor.core.network.NetworkResponse
import com.melralor.core.network.zubron.MooZubronRequest
import com.melralor.core.network.zubron.ZubronAPI
import io.reactivex.disposables.Disposable
import java.sql.Timestamp
import kotlinx.serialization.Serializable

/**
 * Administra de la información desde multiples datasources
 *
 * @param api Contiene la información referente a la API
 * @param name Prefijo para el almacenamiento local
 * @param persist Si es true, añade la información en la db local sino solo actualiza la fecha en el metadata
 * @constructor Init for [repository]
 *
 * @property localDatasource Encargado de manejar la información a nivel local
 */
class CachedDatasource<E: MooEntity, C>(val repository: ResponseHandler<E>?=null, val api: IMooApi<E, C>, val name: String, val persist: Boolean = true) {

    /**
     * Pending calls keyed by key and session. An entry marks a call in flight and is removed when
     * the network call ends, or at once when no fetch is needed.
     */
    private val callbackList: MutableMap<Request, ResponseHandler<E>> = mutableMapOf()

    /**
     * Created on first use. Saving replaces the stored value for a key.
     */
    private val localDatasource: LocalDatasource<E> by lazy {

        LocalDatasource<E>(name)
    }

    init {
        subscribeAppEvents()
    }

    data class Request(
        val id: String,
        val sessionId: String
    )

    class Error(val type: ErrorType, val message: String)

    enum class ErrorType {
        NETWORK, LOCAL
    }

    enum class State {
        OK, FETCHING, REFRESHING, RETRYING, ERROR
    }

    interface ResponseHandler<E> {
        fun onResponse(response: E?, metadata: LocalDatasource.Metadata?)
        fun onFailure(error: Error)
        fun onUpdate(state: State)
    }

    companion object {
        const val TAG = "CachedDatasource"
    }

    fun getData(key: String, params: Map<String, Any>, forceUpdate: Boolean = false, callback: ResponseHandler<E>, useOutdatedCache:Boolean = true) {

        // The session id is part of the key, so a call still running for an earlier session does
        // not block the same key in the current one.
        val request = Request(id = key, sessionId = ConfigurationManager.session.sessionId)
        //Evita realizar una llamada a la API si es que esta ya esta generandose
        if (!callbackList.containsKey(request)) {

            // Only the first caller's callback is kept. A second call with the same key and
            // session while this one runs only sends state updates to this callback, and its own
            // callback is never called.
            callbackList[request] = callback
            callbackList[request]?.onUpdate(State.FETCHING)

            val localEntity = localDatasource.get(key)
            if (forceUpdate) {
                // REFRESHING is reported only when there is cached data. Otherwise the state stays
                // FETCHING.
                if (localEntity != null) callbackList[request]?.onUpdate(State.REFRESHING)
                request(request, params)
            } else {

                // When the cache is stale and outdated data is not accepted, the cached entity is
                // withheld and only the network result reaches the callback.
                if (isTimeToRefresh(key) && !useOutdatedCache) {

                } else {
                    // The cached entity is delivered even when null, before any refresh, so a
                    // caller may get null first and the network result later.
                    callbackList[request]?.onResponse(localEntity, localDatasource.getMetadata(key))
                        ?: MooLog.e(TAG, "Callback for '$key' not found")
                }

                if (localEntity != null) {
                    // Fresh data ends the call here, and the entry is dropped since no request is
                    // made.
                    if (isTimeToRefresh(key)) {
                        callbackList[request]?.onUpdate(State.REFRESHING)
                        request(request, params)
                    }
                    else callbackList.remove(request)
                }
                else {
                    if (isTimeToRefresh(key)) request(request, params)
                    else callbackList.remove(request)
                }
            }
        } else {
            //Informa según el tipo de caché (memoria o local)
            if (localDatasource.get(key) != null) callbackList[request]?.onUpdate(State.REFRESHING)
            else callbackList[request]?.onUpdate(State.FETCHING)

            MooLog.d(TAG, "There is a request with '$key' running")
        }
    }

    /**
     * @return Retorna lo almacenado en la memoria local sin hacer la consulta a la Network
     */
    fun getCachedData(key: String): E?{
        return localDatasource.get(key)
    }

    /**
     * Permite forzar la revisión del local data source sea que deba o no existir la memoria cache
     */
    fun reloadCachedData(key: String){

        localDatasource.reload()
    }

    fun userAuth(key: String, params: Map<String, Any>, forceUpdate: Boolean = false, callback: ResponseHandler<E>){

        val request = Request(id = key, sessionId = ConfigurationManager.session.sessionId)
        //Evita realizar una llamada a la API si es que esta ya esta generandose
        if (!callbackList.containsKey(request)) {

            callbackList[request] = callback
            callbackList[request]?.onUpdate(State.FETCHING)

            if (forceUpdate) userAuth(request, params)
            else {

                val entity = localDatasource.get(key)
                // The cached entity is delivered even when null, before any refresh.
                callbackList[request]?.onResponse(entity, localDatasource.getMetadata(key)) ?: MooLog.e(TAG, "Callback for '$key' not found")
                if (entity != null) {
                    if (isTimeToRefresh(key)) userAuth(request, params)
                    else callbackList.remove(request)
                }
                else {
                    if (isTimeToRefresh(key)) userAuth(request, params)
                    else callbackList.remove(request)
                }
            }
        } else {

            MooLog.d(TAG, "There is a userAuth with '$key' running")
        }
    }

    /**
     * Realiza la llamada a la API
     */
    @Deprecated("Add a callback")
    fun getData(key: String, params: Map<String, Any>, forceUpdate: Boolean = false) {

        val request = Request(id = key, sessionId = ConfigurationManager.session.sessionId)
        repository?.let {

            // This overwrites any pending entry for the request and does not check for a running
            // call.
            callbackList[request] = it
            if (forceUpdate) request(request, params)
            else {

                val entity = localDatasource.get(key)
                if (entity != null) {
                    if (isTimeToRefresh(key)) request(request,params)
                }
                else request(request, params)

                // The cached entity, possibly null, is delivered after the request has been
                // enqueued.
                callbackList[request]?.onResponse(entity, localDatasource.getMetadata(key))
                    ?: MooLog.e(TAG, "Callback for '$key' not found")
            }
        }
    }

    /**
     * Realiza la llamada a la API
     */
    private fun request(request: Request, params: Map<String, Any>) {

        val apiService = ZubronAPI(api.contract, api.endpoint, api.mockResponse)
        val zubronRequest: MooZubronRequest<C> = MooZubronRequest(apiService, params, callback = object : NetworkResponse<C> {

            override fun onProgress() {}

            override fun onResponse(response: C) {

                try {

                    // Without a mapper the response itself is used as the entity. Mapper
                    // exceptions are reported as LOCAL errors with an empty message.
                    val entity: E = api.mapper?.mapFrom(response) ?: response as E
                    persistData(request.id, entity)
                    // The result is saved before delivery so the metadata passed along has the new
                    // update time. Results from an older session are saved but not delivered.
                    if (request.sessionId == ConfigurationManager.session.sessionId) callbackList[request]?.onResponse(entity, localDatasource.getMetadata(request.id))
                }catch (e: Exception){
                    MooLog.e(TAG, "Mapper fails", e)
                    if (request.sessionId == ConfigurationManager.session.sessionId) callbackList[request]?.onFailure(CachedDatasource.Error(ErrorType.LOCAL, ""))
                }
                // Removing the entry after delivery lets the next call with this key and session
                // start a new request.
                callbackList.remove(request)
            }

            override fun onFailure(error: com.melralor.core.network.error.Error) {

                // A null network error message becomes an empty string.
                if (request.sessionId == ConfigurationManager.session.sessionId) callbackList[request]?.onFailure(CachedDatasource.Error(ErrorType.NETWORK, error.message ?: ""))
                callbackList.remove(request)
            }

            override fun onRetry(retryCount: Int) {

                // Retries only report state. The entry stays until success or failure.
                if (request.sessionId == ConfigurationManager.session.sessionId) callbackList[request]?.onUpdate(State.RETRYING)
            }

        })

        zubronRequest.enqueue()
    }

    /**
     * Realiza la llamada a la API
     */
    private fun userAuth(request: Request, params: Map<String, Any>) {

        // REFRESHING is sent on every auth call, even without cached data.
        callbackList[request]?.onUpdate(State.REFRESHING)

        val apiService = ZubronAPI(api.contract, api.endpoint, api.mockResponse)
        val zubronRequest: MooZubronRequest<C> = MooZubronRequest(apiService, params, callback = object : NetworkResponse<C> {

            override fun onProgress() {}

            override fun onResponse(response: C) {

                try {

                    val entity: E = api.mapper?.mapFrom(response) ?: response as E
                    persistData(request.id, entity)
                    if (request.sessionId == ConfigurationManager.session.sessionId) callbackList[request]?.onResponse(entity, localDatasource.getMetadata(request.id))
                }
                catch (e: Exception){

                    MooLog.e(TAG, "Mapper fails", e)
                    if (request.sessionId == ConfigurationManager.session.sessionId) callbackList[request]?.onFailure(CachedDatasource.Error(ErrorType.LOCAL, ""))
                }

                callbackList.remove(request)
            }

            override fun onFailure(error: com.melralor.core.network.error.Error) {

                if (request.sessionId == ConfigurationManager.session.sessionId) callbackList[request]?.onFailure(CachedDatasource.Error(ErrorType.NETWORK, error.message ?: ""))
                callbackList.remove(request)
            }

            override fun onRetry(retryCount: Int) {

                if (request.sessionId == ConfigurationManager.session.sessionId) callbackList[request]?.onUpdate(State.RETRYING)
            }

        })

        zubronRequest.userAuth()
    }

    private fun persistData(key: String, data: E){

        //Guarda el resultado en la DB local
        if (persist) localDatasource.save(key, data)
        else localDatasource.setLastUpdate(key)
    }

    /**
     * Verifica si ha expirado el tiempo para refrescar la información desde el servidor
     *
     * @return true si ya expiro, false si aun no ha expirado
     */
    private fun isTimeToRefresh(key: String): Boolean{

        val lastUpdate = localDatasource.getLastUpdate(key)
        // No recorded update means the key was never fetched, so it is always due.
        if (lastUpdate != null){

            val now : Timestamp = Timestamp(System.currentTimeMillis())
            val millisInOneMinute = 60 * 1000L
            // A timeToRefresh of zero or less falls back to 30 minutes (1,800,000 ms). With a last
            // update at 10:00, data is stale only after 10:30.
            val limitDate = lastUpdate.time + (if(api.timeToRefresh > 0 ) api.timeToRefresh else (millisInOneMinute * 30)) //30 min

            // The comparison is strict, so data exactly at the limit still counts as fresh.
            return (now.time - limitDate > 0)
        }else return true // Si no tiene último update significa que puede hacer la llamada al servicio
    }

    fun getLocal(): LocalDatasource<E> {

        return localDatasource
    }

    fun cleanLocal(){

        localDatasource.removeAll()
    }

    fun pushRegister(){
    }

    fun setData(key: String, params: Map<String, Any>){
    }

    @Serializable
    data class PushRegisterContract(
        val status: Boolean
    )

    private fun subscribeAppEvents(): Disposable {

        val disposable = SystemEvents.appEventFlowable
            .doOnNext {

                // Logout, role, configuration and language changes each reload the local
                // datasource. Other events are ignored.
                if (it == AppEvent.onLogout) {

                    //Recarga el datasource local
                    localDatasource.reload()
                } else if (it == AppEvent.onRoleChange) {

                    //Refresca los datasources a nivel local
                    localDatasource.reload()

                } else if (it == AppEvent.onConfigurationChange) {

                    //Refresca los datasources a nivel local
                    localDatasource.reload()
                } else if (it == AppEvent.onLanguageChange) {

                    //Refresca los datasources a nivel local
                    localDatasource.reload()
                }
            }
            .doOnError {
                MooLog.e(TAG, "Event Error", it)
            }
            .subscribe()

        return disposable
    }
}
