/*
 * Contract to load a list, given a filter string that may be null.
 */
package com.melralor.survey.module

interface FilteredWidgetModule {
    fun loadList(filter: String?)
}
