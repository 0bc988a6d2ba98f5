/*
 * Contract that templates use to set the session's current role by id.
 */
package com.melralor.multiprofile.module

interface MultiprofileModule {
    fun setRole(id: String)
}
