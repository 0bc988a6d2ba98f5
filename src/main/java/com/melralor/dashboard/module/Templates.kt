/*
 * Names of the templates the dashboard controller can show, matched by name.
 */
package com.melralor.dashboard.module

enum class Templates {
    main, internalWebView
}
