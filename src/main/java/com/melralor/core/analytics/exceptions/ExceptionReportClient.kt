/*
 * Sends exception reports, a user id, log lines and custom keys to Firebase Crashlytics. The
 * Crashlytics instance is fetched only the first time one of these methods needs it.
 */
package com.melralor.core.analytics.exceptions

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melralor.core.analytics.exceptions.interfaces.MooExceptionReportClient

class ExceptionReportClient : MooExceptionReportClient {

	/**
	 * Lazy, so FirebaseCrashlytics.getInstance() runs at the first report rather than when the
	 * client is constructed.
	 */
	val crashlyticsInstance by lazy {
		FirebaseCrashlytics.getInstance()
	}

	override fun recordException(cause: Throwable) {
		crashlyticsInstance.recordException(cause)
	}

	override fun setUserId(id: String?) {
		// A null id is sent as an empty string, so Crashlytics' setUserId is always given a
		// non-null value.
		if(id != null) {
			crashlyticsInstance.setUserId(id)
		} else {
			crashlyticsInstance.setUserId("")
		}
	}

	override fun log(message: String) {
		crashlyticsInstance.log(message)
	}

	override fun setParams(key: String, value: Any) {
		// Smart casts pick the matching setCustomKey overload for each primitive or String. Any
		// other type, such as a List, is stored as its toString() text.
		when(value) {
			is String -> crashlyticsInstance.setCustomKey(key, value)
			is Boolean -> crashlyticsInstance.setCustomKey(key, value)
			is Int -> crashlyticsInstance.setCustomKey(key, value)
			is Long -> crashlyticsInstance.setCustomKey(key, value)
			is Float -> crashlyticsInstance.setCustomKey(key, value)
			is Double -> crashlyticsInstance.setCustomKey(key, value)
			else -> {
				crashlyticsInstance.setCustomKey(key, value.toString())
			}
		}
	}

}
