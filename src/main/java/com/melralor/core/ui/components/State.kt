/*
 * Enumerates the seven states a StatesHandler receives through setState.
 */
package com.melralor.core.ui.components

enum class State {
    DONE,
    NONE,
    FETCHING,
    RETRY,
    REFRESHING,
    EMPTY,
    ERROR
}
