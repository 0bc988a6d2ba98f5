/*
 * Enum names act as template ids, and each id selects which show overload pushView calls.
 */
package com.melralor.transcript.module

enum class Templates {
    list, detail, internalWebView
}
