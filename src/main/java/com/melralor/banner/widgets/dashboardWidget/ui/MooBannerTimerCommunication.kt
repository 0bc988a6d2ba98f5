/*
 * Callback that MooCountDownTimer invokes once its countdown finishes.
 */
package com.melralor.banner.widgets.dashboardWidget.ui

interface MooBannerTimerCommunication {
    fun stopedRunTimer()
}
