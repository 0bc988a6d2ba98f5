/*
 * show gives a widget the channel its repository answers through.
 */
package com.melralor.myclasses.module.interfaces

interface MyClassesWidgets {
    fun show(announcementWidgetRepositoryCommunication: WidgetRepositoryCommunication)
}
