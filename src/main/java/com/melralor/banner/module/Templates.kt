package com.melralor.banner.module

/**
 * Templates id from configuration, this enum is used to call templates in code
 *
 */
enum class Templates {

    /**
     * Lookups use these names as strings, so renaming changes the ids.
     */
    dashboardWidget,

    internalWebView
}
