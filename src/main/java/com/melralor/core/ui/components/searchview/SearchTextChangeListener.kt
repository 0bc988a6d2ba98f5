/*
 * No-op callbacks for search text changes and the keyboard search action.
 */
package com.melralor.core.ui.components.searchview

interface SearchTextChangeListener {

    fun onSearchText(searchText: String) {}

    fun onEnterPressed() {}
}
