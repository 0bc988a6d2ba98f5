package com.melralor.core.network

import android.os.Handler
import com.melralor.core.implementations.MooLog

class RetryHandler (val request: NetworkRequest) {

    val retryAttempts = 3
    val retryDelay: Long = 20

    /**
     * Number of times that a request had been executed and failed
     * @attempts: Holds all request original execute plus the retries
     * to help count if it has to retry again or not
     */
    var attempt: Int = 1
    var arePendings: Boolean = true

    var retryDelayFactor = 0
        private set

    /**
     * Enqueues the request again after a delay while retry attempts remain
     */

    fun retry() {
        MooLog.v("RETRY HANDLER", "Attempts: $attempt")
        if (attempt < retryAttempts) {
            // Posts on the current thread's Looper, 5000 ms later, giving the original run plus at
            // most two retries.
            val handler = Handler()
            handler.postDelayed({
                attempt++
                if (attempt == retryAttempts) {
                    // After the final increment, the next timeout reports failure instead of
                    // retrying.
                    arePendings = false
                }
                request.enqueue()
            }, 5000)
        }
    }
}
