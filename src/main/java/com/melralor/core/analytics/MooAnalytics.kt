/*
 * Sends analytics events to a replaceable AnalyticsCommunication sink. Before sending, it copies
 * some values into MooExceptionReport and stamps each event with default fields: platform, app
 * version, role and UTC time. sendEvent is the main path. sentEvent widens a String map and adds
 * the same defaults, but skips the exception-report step. While analytics is null nothing is sent,
 * though sendEvent still writes the defaults into the caller's map.
 */
package com.melralor.core.analytics

import com.melralor.core.analytics.exceptions.MooExceptionReport
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLog
import com.melralor.core.publicinterfaces.AnalyticsCommunication
import com.melralor.core.utils.toJsonObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonObjectSerializer

object MooAnalytics {

    const val TAG = "MooAnalytics"

    /**
     * Events are dropped silently while this is null; a caller must assign a sink before anything
     * is sent.
     */
    var analytics: AnalyticsCommunication? = null

    @Deprecated("Use sendEvent() instead", ReplaceWith("MooAnalytics.sendEvent(event, params)", "com.melralor.core.analytics.MooAnalytics.sendEvent"))
    fun sentEvent(event: String, params: MutableMap<String, String>) {
        var codableParams = mutableMapOf<String, Any>()
        // toMap copies the entries into a new Any-typed map, so the defaults added next leave the
        // caller's String map untouched.
        params.toMap(codableParams)
        addDefaultParams(codableParams)

        analytics?.sendEvent(event, codableParams)
    }

    fun sendEvent(event: String, params: MutableMap<String, Any>) {

        // For screen views, the screen name goes to the exception reporter only when it is a
        // String; a value of any other type is skipped.
        if (event == MooAnalyticEvent.SCREEN_VIEW) {
            (params[MooAnalyticsParams.SCREEN_NAME] as? String)?.let {
                MooExceptionReport.setParams(MooAnalyticsParams.SCREEN_NAME, it)
            }
        } else if (event == MooAnalyticEvent.ZUBRON_REQUEST) {
            // A serialization failure is logged and yields null, so the event is still sent, just
            // without the exception-report entry.
            val serialized = try {
                val jsonObject = params.toJsonObject()
                Json(JsonConfiguration.Stable).stringify(JsonObjectSerializer, jsonObject)
            } catch (e: SerializationException) {
                MooLog.e(
                        TAG,
                        "Parameters could not be serialized",
                        e
                )
                null
            }
            serialized?.let {
                MooExceptionReport.setParams(MooAnalyticEvent.ZUBRON_REQUEST, it)
            }
        }

        // The defaults are written into the caller's own map and overwrite any keys of the same
        // name it already holds.
        addDefaultParams(params)

        analytics?.sendEvent(event, params)
    }

    private fun addDefaultParams(params: MutableMap<String, Any>) {
        params["PLATFORM"] = "Android"
        params["APP_VERISON"] = getAppVersion()
        params["organization"] = "Melralor"
        params["PROJECT_ID"] = "V2"
        params["ROLE_ID"] = getCurrentRole()
        params["DATETIME"] = getDateTime()
    }
    private fun getAppVersion(): String {
        val manager = AndroidApplication.applicationContext().packageManager
        val info =
                manager.getPackageInfo(AndroidApplication.applicationContext().packageName, 0)
        return info.versionName
    }

    private fun getCurrentRole(): String {
        val role = ConfigurationManager.session.currentRole
        return role.id
    }

    /**
     * The result has the form yyyy-MM-ddTHH:mm:ss.SSSZ, with milliseconds, for the current UTC
     * instant.
     */
    private fun getDateTime(): String {
        // A new formatter on each call keeps instances from being shared across threads, since
        // SimpleDateFormat is not thread-safe. The quoted 'Z' is literal text, and the time is
        // formatted in UTC.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date())
    }
}
