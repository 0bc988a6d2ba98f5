/*
 * Countdown that ticks each second and does nothing per tick; when the countdown finishes it calls
 * stopedRunTimer on its listener.
 */
package com.melralor.banner.widgets.dashboardWidget.ui

import android.os.CountDownTimer

class MooCountDownTimer(
    private val timerCommunication: MooBannerTimerCommunication,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, COUNT_DOWN_INTERVAL) {

    companion object {
        const val COUNT_DOWN_INTERVAL = 1000L
        const val MILLIS = 1000
    }


    override fun onFinish() {
        timerCommunication.stopedRunTimer()
    }

    override fun onTick(millisUntilFinished: Long) {

    }

}
