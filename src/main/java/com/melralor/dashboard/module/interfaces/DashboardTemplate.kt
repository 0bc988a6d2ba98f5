/*
 * Declares a template that can show itself and show or hide an alert.
 */
package com.melralor.dashboard.module.interfaces

import com.melralor.dashboard.module.data.AlertResponse

interface DashboardTemplate {

    fun show()

    fun showAlert(alert: AlertResponse)

    fun hideAlert()
}
