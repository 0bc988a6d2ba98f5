/*
 * Contract for loading detail for a map list under a title.
 */
package com.melralor.map.module.interfaces

import com.melralor.map.module.data.MapList

interface MapModule {

    fun loadDetail(data: MapList, title: String)
}
