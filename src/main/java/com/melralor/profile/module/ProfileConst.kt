/*
 * Event names; getMooWidget matches only widget here.
 */
package com.melralor.profile.module

enum class ProfileConst {
    widget,
    profile,
    edit
}
