/*
 * Marker interface that declares no members.
 */
package com.melralor.bookings.module

interface WidgetRepositoryCommunication
