/*
 * Carries one error message as a value; equal messages make equal errors.
 */
package com.melralor.map.module.data

data class Error(val message: String)
