/*
 * Single-method contract: backToList takes no arguments and returns nothing at all.
 */
package com.melralor.survey.module

interface QuestionModule {
    fun backToList()
}
