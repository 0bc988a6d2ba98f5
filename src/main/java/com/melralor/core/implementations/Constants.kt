/*
 * Defines the Constants enum, whose only entry is PREFS_LANG.
 */
package com.melralor.core.implementations

enum class Constants {
    PREFS_LANG
}
