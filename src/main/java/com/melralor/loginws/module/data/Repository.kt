/*
 * Wraps remote calls for login, logout, device listing and campus listing behind LiveData streams,
 * and keeps a session stored locally. Each feature has a lazily built CachedDatasource named
 * moduleId plus a feature suffix. Each feature also has a public method that makes a fresh
 * ResponseHandler per call and passes it the key, API-specific parameters and a force flag. A
 * handler turns a failure into an Error carrying the failure's message on that feature's error
 * event, and puts non-null data into that feature's data holder. Callers observe these holders
 * instead of getting return values.
 */
package com.melralor.loginws.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.loginws.module.data.devices.DeviceLogOutAPI
import com.melralor.loginws.module.data.devices.getDevicesList.DevicesAPI
import com.melralor.loginws.module.data.list.AuthListApi
import com.melralor.loginws.module.data.loginWS.LoginAPI
import com.melralor.loginws.module.data.logout.UserLogOutApi
import java.sql.Timestamp

/**
 * Every datasource name starts with moduleId, so repositories built with different ids use
 * different datasource names.
 */
class Repository(private val moduleId: String) {

    // Session
    private val sessionDatasource: LocalDatasource<SessionEntity> = LocalDatasource(moduleId + "sessionWS", true)

    val sessionError = SingleLiveEvent<Error>()

    val sessionReply = SingleLiveEvent<Boolean>()

    /**
     * Reads the entry under the fixed "session" key; persistSession overwrites that entry and
     * removeSession deletes it, so at most one session is held at a time.
     */
    fun getSession() = sessionDatasource.get("session")

    fun persistSession(session: SessionEntity) {
        sessionDatasource.save("session", session)
    }

    fun removeSession() {
        sessionDatasource.remove("session")
    }

    // User Login

    val mutableLogin = SingleLiveEvent<UserEntity>()

    val loginError = SingleLiveEvent<Error>()

    /**
     * The lazy block defers building the datasource and its LoginAPI until the first loginUser
     * call, and every later call reuses that one instance.
     */
    private val localDataSourceLogin: CachedDatasource<UserEntity, UserEntity> by lazy {
        CachedDatasource(
            null,
            LoginAPI(),
            moduleId + "login"
        )
    }

    /**
     * Unlike the other methods, login always forces the request and goes through userAuth rather
     * than getData; selectionType may be null and is handed to LoginAPI.setLoginParams unchanged.
     */
    fun loginUser(key: String, username: String, password: String,deviceName: String, deviceIp: String, selectionType: String?, deviceId:String ){

        val handler = object : CachedDatasource.ResponseHandler<UserEntity> {

            override fun onUpdate(state: CachedDatasource.State) {
            }

            override fun onFailure(error: CachedDatasource.Error) {
                // LiveData's setValue must run on the main thread, so these handler callbacks have
                // to be delivered there.
                loginError.value = Error(error.message)
            }

            override fun onResponse(data: UserEntity?, metadata: LocalDatasource.Metadata?) {
                // A null payload is dropped with no data event and no error, so observers see
                // nothing for that response.
                if(data != null){
                    mutableLogin.value = data
                }
            }
        }

        localDataSourceLogin.userAuth(key, LoginAPI.setLoginParams(username, password, deviceName, deviceIp, selectionType, deviceId), true, handler)

    }

    // User Log Out
    private val localDataSourceUserLogOut: CachedDatasource<DataLogOut, DataLogOut> by lazy {
        CachedDatasource(
            null,
            UserLogOutApi(),
            moduleId + "userLog",
            false
        )
    }

    val mutableUserLogOut = SingleLiveEvent<DataLogOut>()

    val UserLogOutError = SingleLiveEvent<Error>()

    /**
     * forceUpdate is passed straight through, and deviceId is the only value UserLogOutApi builds
     * its parameters from.
     */
    fun logOutFromDevice(key: String, deviceId: String, forceUpdate: Boolean){

        val handler = object : CachedDatasource.ResponseHandler<DataLogOut> {

            override fun onUpdate(state: CachedDatasource.State) {

            }

            override fun onFailure(error: CachedDatasource.Error) {
                UserLogOutError.value = Error(error.message)
            }

            override fun onResponse(data: DataLogOut?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableUserLogOut.value = data
                }

            }

        }
        localDataSourceUserLogOut.getData(key, UserLogOutApi.setLogOutParams(deviceId), forceUpdate, handler)
    }

    // User Log Out Other Devices

    private val localDataSourceDevicesLogOut: CachedDatasource<DataLogOut, DataLogOut> by lazy {
        CachedDatasource(
            null,
            DeviceLogOutAPI(),
            moduleId + "devicesLogOut"
        )
    }

    val mutableDevicesLogOut = SingleLiveEvent<DataLogOut>()

    val devicesLogOutError = SingleLiveEvent<Error>()

    /**
     * Same shape as logOutFromDevice but with its own datasource, API and events, so the results
     * of the two logouts are reported separately.
     */
    fun logOutOtherDevice(key: String, deviceId: String, forceUpdate: Boolean){

        val handler = object : CachedDatasource.ResponseHandler<DataLogOut> {

            override fun onUpdate(state: CachedDatasource.State) {

            }

            override fun onFailure(error: CachedDatasource.Error) {
                devicesLogOutError.value = Error(error.message)
            }

            override fun onResponse(data: DataLogOut?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableDevicesLogOut.value = data
                }

            }

        }
        localDataSourceDevicesLogOut.getData(key, DeviceLogOutAPI.setLogOutParams(deviceId), forceUpdate, handler)
    }

    // Devices List

    val mutableDevicesList = MutableLiveData<DevicesList>()

    val devicesListError = SingleLiveEvent<Error>()

    val devicesListRefreshing = SingleLiveEvent<Boolean>()

    /**
     * Changes only when a non-null list arrives whose metadata carries lastUpdate, so it keeps its
     * old value if the metadata or its timestamp is null.
     */
    val devicesLastUpdate = MutableLiveData<Timestamp>()

    private val localDataSourceDevices: CachedDatasource<DevicesList, DevicesList> by lazy {
        CachedDatasource(
            null,
            DevicesAPI(),
            moduleId + "devices"
        )
    }

    fun getDevicesList( key: String, forceUpdate: Boolean){

        val handler = object : CachedDatasource.ResponseHandler<DevicesList> {

            override fun onUpdate(state: CachedDatasource.State) {
            }

            override fun onFailure(error: CachedDatasource.Error) {
                devicesListError.value = Error(error.message)
            }

            override fun onResponse(data: DevicesList?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableDevicesList.value = data
                    metadata?.lastUpdate?.let {
                        devicesLastUpdate.value = it
                    }
                }
            }
        }
        localDataSourceDevices.getData(
            key,
            DevicesAPI.setDevicesParams(),
            forceUpdate,
            handler)

    }

    // Campus List

    private val campusListLocalDataSource: CachedDatasource<CampusData, CampusData> by lazy {
        CachedDatasource(
            null,
            AuthListApi(),
            moduleId + "campusList"
        )
    }

    /**
     * MutableLiveData keeps its latest value, so a new observer at once receives the last campus
     * list, as with mutableDevicesList.
     */
    val mutableCampusList = MutableLiveData<CampusData>()

    val campusListRefreshing = SingleLiveEvent<Boolean>()

    val campusListError = SingleLiveEvent<Error>()

    val campusListRetry = SingleLiveEvent<Boolean>()

    fun getCampusList(key: String, forceUpdate: Boolean) {

        val handler = object : CachedDatasource.ResponseHandler<CampusData> {

            override fun onFailure(error: CachedDatasource.Error) {
                campusListError.value = Error(error.message)
            }

            override fun onResponse(data: CampusData?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableCampusList.value = data
                }
            }

            // Each forwarded state becomes a true pulse and this handler never posts false, so
            // observers must reset their own refreshing or retry display.
            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> campusListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> campusListRetry.value = true
                    else -> {/* We aren't interested on any other state */ }
                }
            }
        }

        // AuthListApi.setListParams takes no arguments, so only key and forceUpdate vary between
        // calls.
        campusListLocalDataSource.getData(key, AuthListApi.setListParams(), forceUpdate, handler)
    }
}
