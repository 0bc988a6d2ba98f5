/*
 * Declares one callback through which a login screen receives a string.
 */
package com.melralor.email.module.interfaces

interface LoginTemplate {

    fun show(data: String)
}
