/*
 * Listener for a click on a single service item.
 */
package com.melralor.myservices.templates

import com.melralor.myservices.module.data.SubList

interface OnMyServiceClick {
    fun onMyServiceItemClickListener(data: SubList)
}
