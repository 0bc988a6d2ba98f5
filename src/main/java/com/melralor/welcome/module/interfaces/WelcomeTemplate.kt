/*
 * show defaults to doing nothing; WelcomeTemplateController overrides it to push its fragment.
 */
package com.melralor.welcome.module.interfaces

interface WelcomeTemplate {
    fun show() {}
}
