package com.melralor.publicdashboard.module.data

/**
 * The kind of a public dashboard row: an image banner, or another module's widget.
 */
enum class Type {
    IMAGE,
    WIDGET
}
