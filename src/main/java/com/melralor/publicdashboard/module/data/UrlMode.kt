/*
 * Lists four URL handling modes, including NONE for no handling.
 */
package com.melralor.publicdashboard.module.data

enum class UrlMode {
    INTERNAL_BROWSER,
    EXTERNAL_BROWSER,
    NAVIGATION,
    NONE
}
