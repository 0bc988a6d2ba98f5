/*
 * Callbacks a service widget uses to open one service's detail or the full list.
 */
package com.melralor.myservices.widgets

import com.melralor.myservices.module.data.SubList

interface MyServiceWidgetClick {

    fun myServiceDetailViaWidgetClick(data : SubList)
    fun goToMyServiceListViaWidgetClick()
}
