/*
 * Widgets implement show, receiving the callback that delivers repository results to them.
 */
package com.melralor.myservices.module.interfaces

interface MyServiceWidgets {
    fun show(announcementWidgetRepositoryCommunication: WidgetRepositoryCommunication)
}
