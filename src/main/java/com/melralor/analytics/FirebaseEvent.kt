package com.melralor.analytics

/**
 * Support defining the event name
 *
 * Check the UNIQUE names available values in FirebaseAnalytics.Event
 * and the RECOMMENDED names in FirebaseAnalytics.Param
 */
class FirebaseEvent protected constructor() {
    /**
     * These strings equal Firebase's predefined event names; changing them turns the events into
     * custom ones.
     */
    companion object {
        /**
         * name of the event used to log screen view
         */
        val SCREEN_VIEW = "screen_view"

        /**
         * name of the event used to get detail item.
         */
        val VIEW_ITEM = "view_item"

    }
}
