/*
 * Ways a PopupAlert's url can be handled, including NONE.
 */
package com.melralor.dashboard.module.data

enum class UrlMode {
    INTERNAL_BROWSER,
    NAVIGATION,
    NONE
}
