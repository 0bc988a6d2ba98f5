package com.melralor.termsconditions.templates

/**
 * What the terms screen asks of its template controller.
 */
interface ListUiToTemplateContract {
    fun agree()
    fun disAgree()
    fun doLogout()
}
