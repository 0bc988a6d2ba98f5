/*
 * Template ids; list.name is the string key the welcome controller uses.
 */
package com.melralor.welcome.module

enum class Templates {
    list,
}
