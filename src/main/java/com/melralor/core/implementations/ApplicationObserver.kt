/*
 * Observer of the whole process lifecycle, attached in AndroidApplication.onCreate. It logs each
 * move to the foreground and uses AndroidApplication's initializing flag to tell a cold start from
 * a resume. It logs each move to the background.
 */
package com.melralor.core.implementations

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ApplicationObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        MooLog.d(AndroidApplication.TAG, "App from Foreground.")
        if (AndroidApplication.isInitializing()) {
            MooLog.d(AndroidApplication.TAG, "App is cold starting")
        } else {
            MooLog.d(AndroidApplication.TAG, "App is resuming")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        MooLog.d(AndroidApplication.TAG, "App from Background")
    }
}
