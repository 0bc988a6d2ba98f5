// Stand-in for Firebase Analytics, a Google analytics service: the served library starts no data
// collection under Robolectric, so this keeps what it is given (events with their parameters, the
// user id and user properties) in memory, where a run or a test can read it.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    val events = mutableListOf<Pair<String, Bundle>>()
    var userId: String? = null
        private set
    val userProperties = mutableMapOf<String, String?>()

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to (params ?: Bundle()))
    }

    fun setUserId(id: String?) {
        userId = id
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
