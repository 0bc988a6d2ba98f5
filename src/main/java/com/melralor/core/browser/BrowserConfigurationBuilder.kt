/*
 * Starts a builder for the in-app browser from either a Uri or an HTML string, or for the system
 * browser from a Uri. Callers finish with build().
 */
package com.melralor.core.browser

import android.net.Uri

object BrowserConfigurationBuilder {
	fun internal(url: Uri): InternalConfiguration.Builder {
		return InternalConfiguration.Builder(url)
	}
	fun internal(html: String): InternalConfiguration.Builder {
        return InternalConfiguration.Builder(html)
    }

	fun external(url: Uri): ExternalConfiguration.Builder {
		return ExternalConfiguration.Builder(url)
	}
}
