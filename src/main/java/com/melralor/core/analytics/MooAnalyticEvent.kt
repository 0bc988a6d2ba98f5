/*
 * Names the analytics event types as strings held in lateinit companion properties. Their setters
 * are private, so only the companion's init block assigns them. That block runs on the companion's
 * first access, so any read already sees a value. MooAnalytics.sendEvent compares incoming event
 * names against SCREEN_VIEW and ZUBRON_REQUEST.
 */
package com.melralor.core.analytics

/**
 * The protected constructor allows only subclasses to create instances; the values themselves live
 * in the companion.
 */
class MooAnalyticEvent protected constructor() {
    companion object {
        lateinit var SCREEN_VIEW: String
            private set
        lateinit var VIEW_ITEM: String
            private set
        lateinit var ACCESS_MODULE: String
            private set
        lateinit var VIEW_INTERACTION: String
            private set
        lateinit var VIEW_EXTERNAL_ITEM: String
            private set
        lateinit var SEARCH_LIST: String
            private set
        lateinit var FILTER_LIST: String
            private set
        lateinit var ZUBRON_REQUEST: String
            private set
        lateinit var DEVICE_INFO: String
            private set

        init {
            ACCESS_MODULE = "access_module"
            DEVICE_INFO = "device_info"
            FILTER_LIST = "filter_list"
            SCREEN_VIEW = "screen_view"
            SEARCH_LIST = "search_list"
            VIEW_EXTERNAL_ITEM = "view_external_item"
            VIEW_INTERACTION = "view_interaction"
            VIEW_ITEM = "view_item"
            ZUBRON_REQUEST = "zubron_request"
        }
    }
}
