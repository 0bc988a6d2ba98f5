/*
 * Lists the two kinds a Browser can be tagged with.
 */
package com.melralor.core.ui.components.browser

enum class BrowserType {
    SYSTEM,
    INTERNAL
}
