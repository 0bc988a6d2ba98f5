/*
 * Template contract whose loadBookingsList defaults to a no-op.
 */
package com.melralor.bookings.module

interface BookingsTemplate {
    fun loadBookingsList() {}
}
