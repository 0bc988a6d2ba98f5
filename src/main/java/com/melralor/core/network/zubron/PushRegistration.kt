package com.melralor.core.network.zubron

import kotlinx.serialization.Serializable

/**
 * Contract and body of the push/register endpoint (see ZubronRequest.pushRegister).
 */
object PushRegistration {

    @Serializable
    data class Contract(val status: Status)

    enum class Status {
        ok, error
    }

    enum class Service {
        FCM
    }

    fun setPushRegisterParams(pushToken: String, deviceId: String, service: Service): MutableMap<String, String> {
        return mutableMapOf(
            "uuid" to deviceId,
            "pushdeviceToken" to pushToken,
            "pushService" to service.name
        )
    }
}
