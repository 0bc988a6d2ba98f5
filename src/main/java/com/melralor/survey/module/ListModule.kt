/*
 * Single-method contract: loadDetail receives one survey identifier string, returns nothing.
 */
package com.melralor.survey.module

interface ListModule {
    fun loadDetail(surveyId: String)
}
