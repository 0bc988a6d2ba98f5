/*
 * Turns an app-scheme URI into a router event: the authority names the module, the first path
 * segment names the event, and an optional context query parameter holds JSON parsed into a
 * MooContext. URIs with another scheme, or with a blank module or event, are only logged.
 */
package com.melralor.core.implementations

import android.net.Uri
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class MooDeeplink {

    companion object {
        const val TAG = "MooDeeplink"
    }

    fun navigation(uriString: String?) {
        val uri = try {
            Uri.parse(uriString)
        } catch (e: Exception) {
            invalidUri(uriString)
            return
        }
        if (uri.scheme == BuildConfig.APP_SCHEME) internal(uri)
        else invalidUri(uriString)
    }

    private fun internal(uri: Uri) {
        val module = uri.authority
        // Segments after the first are ignored, so a URI with authority cart and path /open/extra
        // fires event open on module cart.
        val path = uri.pathSegments.firstOrNull()
        val contextString = uri.getQueryParameter("context")
        if (!module.isNullOrBlank() && !path.isNullOrBlank()) navigateToModule(module, path, contextString)
        else invalidUri(uri.toString())
    }

    fun external() {
        TODO("Not implemented")
    }

    private fun navigateToModule(moduleId: String, eventId: String, contextString: String?) {
        val event = MooEvent(moduleId, eventId)
        var context: MooContext? = null
        contextString?.let {
            try {
                val parsed = Json.nonstrict.parse(JsonObject.serializer(), contextString)
                context = MooContext.parseContext(parsed)
            } catch (e: Exception) {
                // Only serialization and illegal-state errors are swallowed, and the event still
                // fires with a null context; any other exception propagates.
                when (e) {
                    is SerializationException,
                    is IllegalStateException -> MooLog.d(
                        TAG,
                        "Context for '$moduleId/$eventId' cannot be parsed: '$contextString'"
                    )
                    else -> throw e
                }
            }
        }
        Router.triggerEvent(event, context)
    }

    private fun invalidUri(uriString: String?) {
        MooLog.d(TAG, "Error processing URI: '$uriString'")
    }
}
