package com.melralor.analytics

/**
 * Support defining the parameters associated with events entries
 *
 */
class FirebaseParam protected constructor() {
    /**
     * Values match Firebase's predefined parameter names, so reports recognize them. Any change
     * makes them custom parameters with their own handling.
     */
    companion object {

        /**
         * The name of the screen.
         */
        val SCREEN_NAME = "screen_name"

        /**
         * The class name of the screen.
         */
        val SCREEN_CLASS = "screen_class"

        /**
         * The id of an item.
         */
        val ITEM_ID = "item_id"

        /**
         * The source of an event.
         */
        val SOURCE = "source"

        /**
         * A specific term the user is searching for, for example a city name.
         */
        val SEARCH_TERM = "search_term"

        /**
         * The start date for the search event
         */
        val START_DATE = "start_date"

        /**
         * The end date for the search event
         */
        val END_DATE = "end_date"
    }
}
