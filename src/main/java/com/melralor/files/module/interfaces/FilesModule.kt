/*
 * Entry points for the files module: navigation triggered by widget clicks, loading a Child's
 * detail, and syncing the widget with an optional forced update.
 */
package com.melralor.files.module.interfaces

import com.melralor.files.module.data.Child

interface FilesModule {
    fun goToFilesListViaWidgetClick()
    fun goToFilesSubjectListViaWidgetClick()

    fun filesDetailViaWidgetClick(data: Child)
    fun filesSubjectDetailViaWidgetClick()

    fun loadDetail(data: Child)
    fun syncFilesWidget(forceUpdate:Boolean)
}
