/*
 * Carries a failure message from the datasource to the widget contract.
 */
package com.melralor.banner.module.data

data class Error(val message : String)
