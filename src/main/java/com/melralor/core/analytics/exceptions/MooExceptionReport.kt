/*
 * Single app-wide entry point that passes every call to a private client, created here as an
 * ExceptionReportClient. A call does nothing if that client is null.
 */
package com.melralor.core.analytics.exceptions

import com.melralor.core.analytics.exceptions.interfaces.MooExceptionReportClient

object MooExceptionReport {

	private var reportClient: MooExceptionReportClient? = ExceptionReportClient()

	fun recordException(e: Throwable) {
		reportClient?.recordException(e)
	}
	fun setUserId(id: String?) {
		reportClient?.setUserId(id)
	}

	fun setParams(key: String, value: String) {
		reportClient?.setParams(key, value)
	}
	fun log(message: String) {
		reportClient?.log(message)
	}
}
