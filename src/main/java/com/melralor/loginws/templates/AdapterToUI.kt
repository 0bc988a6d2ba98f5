package com.melralor.loginws.templates

import com.melralor.loginws.module.data.CampusList

/**
 * A tap on a campus row of the selection list.
 */
interface AdapterToUI {
    fun onClick(campusList: CampusList)
}
