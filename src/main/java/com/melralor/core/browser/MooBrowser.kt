/*
 * Opens browser configurations. In-app ones are pushed through Navigator as an InternalBrowser
 * screen, and system ones go to another app through an ACTION_VIEW intent. A MooLink is first
 * turned into an in-app configuration.
 */
package com.melralor.core.browser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.melralor.core.implementations.MooLink
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.ui.components.browser.InternalBrowser
import com.melralor.core.utils.toUri

object MooBrowser {

    const val TAG = "MooBrowser"

    fun open(configuration: BrowserConfiguration) {
        // A configuration of any other class matches neither branch, and nothing opens.
        when (configuration) {
            is InternalConfiguration -> openInternal(configuration)
            is ExternalConfiguration -> openExternal(configuration)
        }
    }

    fun openInternal(mooLink: MooLink) {
        openInternal(mooLink.toInternalConfiguration())
    }

    fun openInternal(configuration: InternalConfiguration) {
        Navigator.push(
            InternalBrowser.newInstance(
                configuration
            )
        )
    }

    fun openExternal(configuration: ExternalConfiguration) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = configuration.url
            }.also {
                // Started from Navigator's current activity. If no app can handle the Uri, the
                // ActivityNotFoundException is only logged at debug level.
                Navigator.currentActivity.startActivity(it)
            }
        } catch (e: ActivityNotFoundException) {
            MooLog.d(TAG, "Activity not found")
        }
    }

}

fun MooLink.toInternalConfiguration(): InternalConfiguration {
    // If the link's url does not convert to a Uri, the page falls back to about:blank. Sharing is
    // turned off when share is false. The cast holds because Builder.build() always constructs an
    // InternalConfiguration.
    val builder = InternalConfiguration.Builder(url.toUri() ?: Uri.parse("about:blank"))
    title?.let {
        builder.addHeader(it)
    }
    if (!share) {
        builder.disableSharing()
    }
    return builder.build() as InternalConfiguration
}
