/*
 * A widget shows itself given the channel through which repository results reach it.
 */
package com.melralor.files.module.interfaces

interface FilesWidgets {
    fun show(announcementWidgetRepositoryCommunication: WidgetRepositoryCommunication)
}
