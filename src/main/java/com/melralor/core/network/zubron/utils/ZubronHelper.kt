package com.melralor.core.network.zubron.utils

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.network.connector.passport.utils.Aes256Cbc
import com.melralor.core.utils.getDeviceId
import com.melralor.core.utils.getLocale

object ZubronHelper {

    /**
     * The device id sent in the Zubron headers.
     */
    val UUID: String
        get() = getDeviceId()

    /**
     * Encrypts the id with the configured Zubron secret key (hex string).
     */
    fun getEncryptedId(id: String): String = Aes256Cbc.encrypt(id, ConfigurationManager.zubronAPI.secretKey)

    /**
     * Country code of the app's current locale, e.g. "CL".
     */
    fun getCountry(): String = AndroidApplication.applicationContext().getLocale().country
}
