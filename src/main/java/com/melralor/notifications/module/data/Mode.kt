/*
 * Lists the urlMode values that notification payloads carry, such as NAVIGATION or NONE.
 */
package com.melralor.notifications.module.data

enum class Mode {
    EXTERNAL_BROWSER,
    INTERNAL_BROWSER,
    NAVIGATION,
    NONE,
}
