/*
 * Wraps a single message string and, unlike its neighbours, is not marked serializable.
 */
package com.melralor.announcement.module.data

data class Error(val message: String)
