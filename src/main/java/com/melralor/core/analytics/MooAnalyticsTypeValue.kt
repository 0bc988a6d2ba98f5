package com.melralor.core.analytics

/**
 * Supported analytics params for certain values of event params
 */
class MooAnalyticsTypeValue protected constructor() {
    companion object {
        /**
         * Tap event
         */

        lateinit var TAP: String
            private set

        /**
         * Swipe event
         */

        lateinit var SWIPE: String
            private set

        /**
         * Select event
         */

        lateinit var SELECT: String
            private set

        /**
         * Refresh event
         */

        lateinit var REFRESH: String
            private set

        /**
         * These are param values rather than keys. Private setters make this block their only
         * assignment.
         */
        init {
            REFRESH = "refresh"
            SELECT = "select"
            SWIPE = "swipe"
            TAP = "tap"
        }
    }
}
