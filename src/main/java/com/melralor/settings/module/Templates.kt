/*
 * Template names; load and pushView compare ids against these constants.
 */
package com.melralor.settings.module

enum class Templates {
    list,
    language,
    myAccount
}
