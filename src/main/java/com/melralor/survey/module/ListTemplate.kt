/*
 * show can be called bare; reload then defaults to false and filter to null.
 */
package com.melralor.survey.module

interface ListTemplate {
    fun show(reload: Boolean = false, filter:String? = null)
}
