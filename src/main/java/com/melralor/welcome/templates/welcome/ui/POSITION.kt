/*
 * Names are lowercase because WelcomeAdapter compares them with TextBlock.textPosition strings
 * through .name.
 */
package com.melralor.welcome.templates.welcome.ui

enum class POSITION {
    top,
    center,
    bottom
}
