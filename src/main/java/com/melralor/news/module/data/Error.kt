/*
 * Plain data holder carrying one error message; unlike its neighbours, it is not marked
 * serializable.
 */
package com.melralor.news.module.data

data class Error(val message: String)
