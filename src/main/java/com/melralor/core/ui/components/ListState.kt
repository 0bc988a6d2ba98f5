package com.melralor.core.ui.components

/**
 * States a ListStateLayout can show over its list; NONE hides the overlay.
 */
enum class ListState {
    NONE,
    FETCHING,
    REFRESHING,
    RETRY,
    EMPTY,
    ERROR
}
