/*
 * Opens a URL string in an activity through a view intent. When SSO support is requested, the
 * intent saved by SecureBrowserHelper is preferred. A string that does not parse to a Uri is only
 * logged. If no activity matches an SSO launch, the call runs once more without SSO, and that
 * retry cannot recurse again.
 */
package com.melralor.core.ui.components.browser

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.browser.secure.SecureBrowserHelper
import com.melralor.core.utils.toUri

fun Context.openBrowser(urlString: String, ssoSupport: Boolean = false) {
    val uri = urlString.toUri()
    if (uri != null) {
        val intent = if (ssoSupport) {
            // A null saved intent falls back to a plain view intent.
            SecureBrowserHelper.getSavedBrowserIntent(uri) ?: Intent(Intent.ACTION_VIEW, uri)
        } else {
            Intent(Intent.ACTION_VIEW, uri)
        }

        MooLog.d("Context.openBrowser", "Opening: '$uri' with '${intent.`package`}'")
        try {
            startActivity(intent)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            MooLog.e("Context.openBrowser", "Activity with '${intent.`package`}' not found")
            // Fall back to the default browser when the saved SSO browser is missing
            if (ssoSupport) {
                openBrowser(urlString, false)
            }
        }
        // Skips the invalid-URL log below.
        return
    }
    MooLog.e("Context.openBrowser", "Invalid url '$urlString'")
}

/**
 * The same, for callers that pass the context as the first argument.
 */
@JvmName("openBrowserOf")
fun openBrowser(context: Context, urlString: String, ssoSupport: Boolean = false) =
    context.openBrowser(urlString, ssoSupport)
