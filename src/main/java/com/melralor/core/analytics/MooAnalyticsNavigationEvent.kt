/*
 * Carries a screen name that must be assigned before it is read.
 */
package com.melralor.core.analytics

class MooAnalyticsNavigationEvent {
    lateinit var screenName: String
}
