/*
 * Module contract with a no-op default for loading the bookings list.
 */
package com.melralor.bookings.module

interface BookingsModule {
    fun loadBookingsList() {}
}
