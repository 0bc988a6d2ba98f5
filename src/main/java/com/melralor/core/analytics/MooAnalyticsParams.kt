/*
 * Names the analytics parameter keys as strings, in the same pattern as MooAnalyticEvent. Each key
 * is a lateinit companion property with a private setter, filled once by the companion's init
 * block on first access. Callers use these names as keys in event parameter maps.
 * MooAnalytics.sendEvent reads SCREEN_NAME from a screen-view event's map and passes it to the
 * exception reporter.
 */
package com.melralor.core.analytics

/**
 * Supported analytics params
 */
class MooAnalyticsParams protected constructor() {
    /**
     * The protected constructor allows only subclasses to create instances; all keys live in this
     * companion.
     */
    companion object {
        lateinit var MODULE_ID: String
            private set
        lateinit var TEMPLATE_ID: String
            private set
        lateinit var SCREEN_NAME: String
            private set
        lateinit var SCREEN_CLASS: String
            private set
        lateinit var ITEM_ID: String
            private set

        lateinit var ITEM_NAME: String
            private set

        lateinit var PUBLISHED_DATE: String
            private set

        lateinit var APPROVAL_DATE: String
            private set

        lateinit var SOURCE: String
            private set

        lateinit var SERVICE_NAME: String
            private set

        lateinit var COMPONENT_ID: String
            private set

        lateinit var TYPE: String
            private set

        lateinit var URI: String
            private set

        lateinit var URL: String
            private set

        lateinit var KEYWORDS: String
            private set

        lateinit var START_DATE: String
            private set

        lateinit var END_DATE: String
            private set

        lateinit var CATEGORY: String
            private set

        lateinit var RESPONSE_TIME: String
            private set

        lateinit var STATUS: String
            private set

        lateinit var ENDPOINT: String
            private set

        lateinit var VERSION: String
            private set

        lateinit var REQUEST_ID: String
            private set

        lateinit var SUBJECT_ID: String
            private set
        lateinit var TERM_ID: String
            private set
        lateinit var PROGRAM_ID: String
            private set

        lateinit var ITEM_CATEGORY: String
            private set
        lateinit var SEARCH_TERM: String
            private set

        lateinit var DISPLAY_SCALE: String
            private set

        /**
         * The keys are case-sensitive strings and mostly lowercase, but "item_Category",
         * "program_Id", "subject_Id" and "term_Id" mix case, so each must be used exactly as
         * written.
         */
        init {
            APPROVAL_DATE = "approval_date"
            CATEGORY = "category"
            COMPONENT_ID = "component_id"
            DISPLAY_SCALE = "display_scale"
            ENDPOINT = "endpoint"
            END_DATE = "end_date"
            // This gives "item_Category", while AnalyticEventParam.ITEM_CATEGORY is
            // "item_category", so the two produce different map keys.
            ITEM_CATEGORY = "item_Category"
            // This matches AnalyticEventParam.ITEM_ID, so either constant yields the same
            // "item_id" key.
            ITEM_ID = "item_id"
            ITEM_NAME = "item_name"
            KEYWORDS = "keywords"
            MODULE_ID = "module_id"
            PROGRAM_ID = "program_Id"
            PUBLISHED_DATE = "published_date"
            REQUEST_ID = "request_id"
            RESPONSE_TIME = "response_time"
            SCREEN_CLASS = "screen_class"
            SCREEN_NAME = "screen_name"
            SEARCH_TERM = "search_term"
            SERVICE_NAME = "service_name"
            SOURCE = "source"
            START_DATE = "start_date"
            STATUS = "status"
            SUBJECT_ID = "subject_Id"
            TEMPLATE_ID = "template_id"
            TERM_ID = "term_Id"
            TYPE = "type"
            URI = "uri"
            URL = "url"
            VERSION = "version"
        }
    }
}
