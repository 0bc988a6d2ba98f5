/*
 * Names the events the multiprofile module handles, compared by name.
 */
package com.melralor.multiprofile.module

enum class Events {
    multiprofile, changeProfile, changePopup
}
