/*
 * Callbacks for opening a service's detail or the service list, including from widget clicks.
 */
package com.melralor.myservices.module.interfaces

import com.melralor.myservices.module.data.SubList

interface MyServiceModule {
    fun myServiceDetailViaWidgetClick(data: SubList)
    fun goToMyServiceListViaWidgetClick()
    fun loadDetail(data:SubList)
}
