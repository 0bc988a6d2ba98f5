/*
 * Holds a single error message; data-class equality compares that message.
 */
package com.melralor.myservices.module.data

data class Error (val message: String)
