/*
 * Contract that WelcomeTemplateController casts moduleController to when forwarding skip and
 * next-screen requests.
 */
package com.melralor.welcome.module.interfaces

interface WelcomeModule {
    fun skip()
    fun nextScreen()
}
