/*
 * Holds one message string; unlike Child and Data it is neither Serializable nor a MooEntity.
 */
package com.melralor.files.module.data

data class Error(val message:String)
