package com.melralor.banner.module

/**
 * Ways a banner link can be opened
 *
 */
enum class Constants {

    /**
     * Matched by name against a banner's urlMode string.
     */
    INTERNAL_BROWSER,

    EXTERNAL_BROWSER,

    NAVIGATION

}
