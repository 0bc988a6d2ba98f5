/*
 * Lets a list UI report a chosen map and title; the default does nothing.
 */
package com.melralor.map.templates

import com.melralor.map.module.data.MapList

interface ListUiToTemplateContract {

    fun selectedMap(data: MapList, title: String) {
        // no implementation
    }
}
