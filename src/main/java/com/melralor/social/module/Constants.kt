/*
 * Declares an enum whose only constant is named list.
 */
package com.melralor.social.module

enum class Constants {
    list
}
