package com.melralor.map.module.interfaces

import com.melralor.map.module.data.MapContext
import com.melralor.map.module.data.MapList

/**
 * Every method does nothing by default, so a template overrides only the ones it supports.
 */
interface MapTemplate {

    fun show() {
        // no implementation
    }

    fun show(data: MapList) {
        // no implementation
    }

    fun show(data: MapList, title: String) {
        // no implementation
    }

    fun showDetail(mapContext: MapContext) {
        // no implementation
    }
}
