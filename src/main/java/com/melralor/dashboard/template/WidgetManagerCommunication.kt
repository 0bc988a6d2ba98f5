/*
 * Receives the summary outcomes that WidgetListManager derives from widget states.
 */
package com.melralor.dashboard.template

interface WidgetManagerCommunication {
    fun showRetryAlert()
    fun showErrorAlert()
    fun syncFinished()
}
