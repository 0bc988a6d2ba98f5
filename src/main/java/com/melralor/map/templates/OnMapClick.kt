/*
 * Listener called with the clicked map list and its title.
 */
package com.melralor.map.templates

import com.melralor.map.module.data.MapList

interface OnMapClick {

    fun onMapClickListener(mapList: MapList, title: String)
}
