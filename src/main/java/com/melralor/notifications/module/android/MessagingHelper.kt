/*
 * Wraps Firebase Cloud Messaging token retrieval behind IMessagingHelper. Building an instance
 * initializes the default FirebaseApp with the application context, so that must happen before
 * requestToken calls FirebaseMessaging.getInstance(). requestToken fetches the token
 * asynchronously; on success it caches it for the token property and passes it to the listener. On
 * failure or a null result the listener is never called.
 */
package com.melralor.notifications.module.android

import android.content.Context

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import com.melralor.notifications.module.android.interfaces.IMessagingHelper
import com.melralor.notifications.module.android.interfaces.TokenRequestListener

class MessagingHelper: IMessagingHelper {

    companion object {
        const val MESSAGING_SERVICE = "FCM"
        const val TAG = "FcmHelper"
    }

    init {
        FirebaseApp.initializeApp(AndroidApplication.applicationContext() as Context)
    }

    private var _token: String? = null
    /**
     * Stays null until the first successful requestToken completes, and keeps the last received
     * value after that.
     */
    override val token get() = _token
    override fun requestToken(callback: TokenRequestListener) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(object: OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                // A failed task only logs its exception and returns, so callers waiting on the
                // listener get no signal.
                if (!task.isSuccessful) {
                    MooLog.e(TAG, "getInstanceId failed", task.exception)
                    return
                }

                // A successful task with a null result returns silently, without caching or
                // calling back.
                val result = task.result ?: return
                _token = result
                MooLog.d(TAG, "FCM Token: " + result)
                callback.onTokenReceived(result)
            }
        })
    }

    override val service: String
        get() = MESSAGING_SERVICE

    val pushService: String = MESSAGING_SERVICE
}
