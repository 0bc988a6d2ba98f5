/*
 * Declares a single enum constant, userData, with no other members.
 */
package com.melralor.settings.module

enum class Constants {
    userData
}
