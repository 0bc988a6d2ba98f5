/*
 * Single-method contract: show takes no arguments and returns nothing at all.
 */
package com.melralor.survey.module

interface PopupTemplate {
    fun show()
}
