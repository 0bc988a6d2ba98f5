/*
 * Template identifiers; the name of list keys the bookings list.
 */
package com.melralor.bookings.module

enum class Templates {
    list
}
