/*
 * Lets the list UI report a chosen service to its template; the default does nothing.
 */
package com.melralor.myservices.templates

import com.melralor.myservices.module.data.SubList

interface ListUiToTemplateContract {
    fun selectedMyService(data: SubList){}
}
