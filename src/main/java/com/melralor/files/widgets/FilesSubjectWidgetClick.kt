/*
 * Click callbacks the subject files widget implements and forwards to its controller.
 */
package com.melralor.files.widgets

interface FilesSubjectWidgetClick {
    fun filesDetailViaSubjectWidgetClick()
    fun goToFilesListViaSubjectWidgetClick()
}
