/*
 * Lets the list UI report a chosen file to its template; the default does nothing.
 */
package com.melralor.files.templates

import com.melralor.files.module.data.Child

interface ListUiToTemplateContract {
    fun selectedFiles(data: Child){}
}
