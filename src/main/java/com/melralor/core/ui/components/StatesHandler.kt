/*
 * Declares one callback that takes a State, an optional message and a flag for whether data
 * exists.
 */
package com.melralor.core.ui.components

interface StatesHandler {

    fun setState(state: State, message: String? = null, hasData: Boolean = false)
}
