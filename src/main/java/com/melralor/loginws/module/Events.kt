/*
 * Event names whose .name strings this module matches in load and sends through Router.
 */
package com.melralor.loginws.module

enum class Events {
    login,
    logout
}
