/*
 * Key naming the configured event that navigateToChangeRole triggers for role selection.
 */
package com.melralor.loginws.module

enum class Navigation {
    loadMultiprofile
}
