/*
 * Callback through which the outcome of a sign-in attempt is reported.
 */
package com.melralor.email.module.data

interface SessionListener {
    fun onSignIn(isLoginSuccess: Boolean, isCancelled: Boolean)
}
