/*
 * Implements AnalyticsCommunication by forwarding to Firebase Analytics. sendEvent translates the
 * event name through mapperEvent, renames parameter keys through mapperParam, then logEvent packs
 * the values into a Bundle and logs it. Names without a mapping pass through unchanged. The
 * Firebase instance is fetched lazily, so constructing this class does no Firebase work.
 */
package com.melralor.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.MooLog
import com.melralor.core.publicinterfaces.AnalyticsCommunication

class MooFirebaseAnalytics(context: Context) : AnalyticsCommunication {
    companion object {
        const val TAG = "MooFirebaseAnalytics"
    }

    /**
     * Resolved on the first call of sendEvent, setUserId or setUserProperty, using the context
     * captured by the constructor.
     */
    private val firebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    /**
     * Maps the generic event names to the Firebase event names.
     */
    private val mapperEvent = mapOf(
        MooAnalyticEvent.VIEW_ITEM to FirebaseEvent.VIEW_ITEM,
        MooAnalyticEvent.SCREEN_VIEW to FirebaseEvent.SCREEN_VIEW
    )

    /**
     * Only keys listed here are renamed, and any other key reaches Firebase exactly as given.
     */
    private val mapperParam = mapOf(
        MooAnalyticsParams.SCREEN_NAME to FirebaseParam.SCREEN_NAME,
        MooAnalyticsParams.SCREEN_CLASS to FirebaseParam.SCREEN_CLASS,
        MooAnalyticsParams.ITEM_ID to FirebaseParam.ITEM_ID,
        MooAnalyticsParams.SOURCE to FirebaseParam.SOURCE,
        MooAnalyticsParams.SEARCH_TERM to FirebaseParam.SEARCH_TERM,
        MooAnalyticsParams.START_DATE to FirebaseParam.START_DATE,
        MooAnalyticsParams.END_DATE to FirebaseParam.END_DATE
    )

    override fun sendEvent(mooEvent: String, mooParams: Map<String, Any>) {
        val firebaseEvent = mappingEvent(mooEvent)
        val firebaseParams = mappingParams(mooParams)
        logEvent(firebaseEvent, firebaseParams)
    }

    override fun setUserId(id: String?) {
        firebaseAnalytics.setUserId(id)
    }

    override fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
    }


    /**
     * Int is widened to Long and Float to Double. Any other type, such as a Boolean, is logged as
     * an error and left out of the bundle, but the event is still sent with the remaining values.
     */
    private fun logEvent(firebaseEvent: String, firebaseParams: Map<String, Any>) {
        val bundle = Bundle()
        firebaseParams.forEach { (key, value) ->
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putLong(key, value.toLong())
                is Long -> bundle.putLong(key, value)
                is Float -> bundle.putDouble(key, value.toDouble())
                is Double -> bundle.putDouble(key, value)
                else -> MooLog.e(TAG, "Unsupported parameter value type")
            }
        }
        firebaseAnalytics.logEvent(firebaseEvent, bundle)
    }

    private fun mappingEvent(mooEvent: String): String {
        return mapperEvent[mooEvent] ?: mooEvent
    }

    private fun mappingParams(mooParams: Map<String, Any>): Map<String, Any> {
        // If two incoming keys end up with the same Firebase key, mapKeys keeps the value that
        // comes later in iteration order.
        return mooParams.mapKeys { mapperParam[it.key] ?: it.key }
    }
}
