/*
 * Template ids, passed by name to the controller's template lookups and dispatch.
 */
package com.melralor.profile.module

enum class Templates {
    idCardLandscape,
    idCardPortrait,
    detail,
    edit,
    widget
}
