package com.melralor.core.implementations

import android.util.Log
import com.melralor.core.analytics.exceptions.MooExceptionReport

/**
 * Class defined as a Wrapper of [android.util.Log] class
 */

class MooLog {
    companion object {

        /**
         * Logv.
         *
         * @param tag the tag
         * @param message the message
         */
        fun v(tag: String, message: String) {
            Log.v(tag, message)
            log(Log.VERBOSE, message)
        }

        /**
         * Logd.
         *
         * @param tag the tag
         * @param message the message
         */
        fun d(tag: String, message: String?) {
            // Only debug builds write to Logcat, and a null message is replaced by placeholder
            // text there. The raw, possibly null, message still goes to log on every build.
            if (BuildConfig.DEBUG == true) Log.d(
                tag,
                message ?: "Not defined message (message==null)"
            )

            log(Log.DEBUG, message)
        }

        /**
         * Loge.
         *
         * @param tag the tag
         * @param message the message
         * @param error the exception
         */
        fun e(
            tag: String,
            message: String,
            error: Throwable?,
            context: Map<String, Any>? = null,
        ) {
            // A non-null error is reported to MooExceptionReport before it is written to Logcat.
            // With a null error only the message is logged.
            error?.let {
                MooExceptionReport.recordException(it)
            }
            Log.e(tag, message, error)
            log(Log.ERROR, message, error)
        }

        fun e(
            tag: String,
            message: String,
        ) {
            // Passes no error and no context, so nothing is reported as an exception.
            e(tag, message, null, null)
        }

        /**
         * Logi.
         *
         * @param tag the tag
         * @param message the message
         */
        fun i(tag: String, message: String) {
            Log.i(tag, message)
            log(Log.INFO, message)
        }

        /**
         * Logw.
         *
         * @param tag the tag
         * @param message the message
         */
        fun w(tag: String, message: String) {
            Log.w(tag, message)
            log(Log.WARN, message)
        }

        private fun log(priority: Int, message: String?, error: Throwable? = null) {
        }
    }
}
