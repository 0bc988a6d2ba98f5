/*
 * Pairs an action name with a mutable string parameter map; the class is open for subclassing.
 */
package com.melralor.core.analytics

open class MooAnalyticsActionEvent(
        val action: String,
        val params: MutableMap<String, String>
)
