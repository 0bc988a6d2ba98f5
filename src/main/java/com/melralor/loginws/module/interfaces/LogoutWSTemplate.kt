/*
 * Lets a template controller be asked to show the logout screen.
 */
package com.melralor.loginws.module.interfaces

interface LogoutWSTemplate {
    fun showLogout()
}
