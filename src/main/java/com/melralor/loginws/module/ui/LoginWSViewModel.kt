/*
 * Groups the login screens' work into login, logging out this device, logging out other devices,
 * the device list and the campus list. Each group has one request call and getters for its data
 * and error streams. The device list also adds refreshing and last-update streams.
 */
package com.melralor.loginws.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.loginws.module.data.CampusData
import com.melralor.loginws.module.data.DataLogOut
import com.melralor.loginws.module.data.DevicesList
import com.melralor.loginws.module.data.Error
import com.melralor.loginws.module.data.Repository
import com.melralor.loginws.module.data.UserEntity
import java.sql.Timestamp

/**
 * Returns the repository's LiveData itself; requests answer through those streams.
 */
class LoginWSViewModel(private val repository: Repository) : MooViewModel() {
    /**
     * All seven values go to loginUser in the same order; selectionType is the only one that may
     * be null.
     */
    fun userLogin(key: String, username: String, password: String, deviceName: String, deviceIp: String, selectionType: String?, deviceId: String) =
        repository.loginUser(key, username, password, deviceName, deviceIp, selectionType, deviceId)
    fun loginResponse(): LiveData<UserEntity> = repository.mutableLogin
    fun loginError(): LiveData<Error> = repository.loginError

    /**
     * This call and logOutOtherDevices take the same arguments but go to different repository
     * calls and answer on separate streams.
     */
    fun logOutFromDevice(key: String, deviceId: String, forceUpdate: Boolean) = repository.logOutFromDevice(key, deviceId, forceUpdate)
    fun observeUserLogOut(): LiveData<DataLogOut> = repository.mutableUserLogOut
    fun observeUserLogOutError(): LiveData<Error> = repository.UserLogOutError

    fun logOutOtherDevices(key: String, deviceId: String, forceUpdate: Boolean) = repository.logOutOtherDevice(key, deviceId, forceUpdate)
    fun observeDevicesLogOut(): LiveData<DataLogOut> = repository.mutableDevicesLogOut
    fun observeDevicesLogOutError(): LiveData<Error> = repository.devicesLogOutError

    fun getDevices(key: String, forceUpdate: Boolean) = repository.getDevicesList(key, forceUpdate)
    fun observeDevicesList(): LiveData<DevicesList> = repository.mutableDevicesList
    fun observeDevicesError(): LiveData<Error> = repository.devicesListError
    fun observeDevicesRefreshing(): LiveData<Boolean> = repository.devicesListRefreshing
    fun observeLastUpdateDevices(): LiveData<Timestamp> = repository.devicesLastUpdate

    /**
     * forceUpdate is passed as given; the campus data and its error come back on the two getters
     * below.
     */
    fun getCampusList(key: String, forceUpdate: Boolean) = repository.getCampusList(key, forceUpdate)
    fun observeCampusList(): LiveData<CampusData> = repository.mutableCampusList
    fun observeCampusListError(): LiveData<Error> = repository.campusListError
}
