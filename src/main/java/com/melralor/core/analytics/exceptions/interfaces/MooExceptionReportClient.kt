/*
 * Reporting contract whose methods all default to doing nothing, so an implementer overrides only
 * what it supports.
 */
package com.melralor.core.analytics.exceptions.interfaces

interface MooExceptionReportClient {
	fun recordException(cause: Throwable) {}
	fun setUserId(id: String?){}
	fun setParams(key: String, value: Any){}
	fun log(message: String) {}
}
