/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.melralor.core.analytics

class MooAnalyticsSystemEvent
