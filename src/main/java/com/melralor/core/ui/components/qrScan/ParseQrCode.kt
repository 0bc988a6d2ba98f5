/*
 * Converts a Mobile Vision Barcode into a map keyed by payload kind, where the inner map holds
 * that payload's fields. The payload kinds are tested in a fixed order and only the first non-null
 * one is copied, so the result holds at most one entry. A null barcode, or one with none of these
 * payloads, yields an empty map. Values are stored as the Barcode returns them, not converted to
 * strings.
 */
package com.melralor.core.ui.components.qrScan

import com.google.android.gms.vision.barcode.Barcode

object ParseQrCode {
    fun parseData(barcode: Barcode?): HashMap<String, HashMap<String, Any>> {
        val returnBarcode = hashMapOf<String, HashMap<String, Any>>()

        // Order decides the key: a barcode carrying both a URL and a display value is returned
        // only under "url".
        when {
            barcode?.email != null -> {
                // "type" is the integer email type constant from Barcode.Email, not a text label.
                returnBarcode["email"] = hashMapOf(
                    "address" to barcode.email.address,
                    "body" to barcode.email.body,
                    "subject" to barcode.email.subject,
                    "type" to barcode.email.type
                )
            }

            barcode?.phone != null -> {
                returnBarcode["phone"] = hashMapOf(
                    "number" to barcode.phone.number,
                    "type" to barcode.phone.type
                )
            }

            barcode?.geoPoint != null -> {
                returnBarcode["geoPoint"] = hashMapOf<String, Any>(
                    "lat" to barcode.geoPoint.lat,
                    "lng" to barcode.geoPoint.lng
                )
            }

            barcode?.url != null -> {
                returnBarcode["url"] = hashMapOf<String, Any>(
                    "title" to barcode.url.title,
                    "url" to barcode.url.url
                )
            }

            barcode?.calendarEvent != null -> {
                // "start" and "end" hold the Barcode's calendar date-time objects as they are, not
                // formatted dates.
                returnBarcode["calendarEvent"] = hashMapOf(
                    "summary" to barcode.calendarEvent.summary,
                    "status" to barcode.calendarEvent.status,
                    "start" to barcode.calendarEvent.start,
                    "end" to barcode.calendarEvent.end,
                    "location" to barcode.calendarEvent.location,
                    "description" to barcode.calendarEvent.description,
                    "organizer" to barcode.calendarEvent.organizer
                )
            }

            barcode?.sms != null -> {
                returnBarcode["sms"] = hashMapOf<String, Any>(
                    "message" to barcode.sms.message,
                    "phoneNumber" to barcode.sms.phoneNumber
                )
            }

            barcode?.contactInfo != null -> {
                // Addresses, emails, phones and urls are stored as the arrays the Barcode
                // provides, not flattened into the map.
                returnBarcode["contactInfo"] = hashMapOf(
                    "addresses" to barcode.contactInfo.addresses,
                    "emails" to barcode.contactInfo.emails,
                    "name" to barcode.contactInfo.name,
                    "organization" to barcode.contactInfo.organization,
                    "phones" to barcode.contactInfo.phones,
                    "title" to barcode.contactInfo.title,
                    "urls" to barcode.contactInfo.urls
                )
            }

            barcode?.wifi != null -> {
                // "encryptionType" is the integer constant from Barcode.WiFi rather than a name.
                returnBarcode["wifi"] = hashMapOf(
                    "ssid" to barcode.wifi.ssid,
                    "encryptionType" to barcode.wifi.encryptionType,
                    "password" to barcode.wifi.password
                )
            }

            // Fallback reached only when none of the structured payloads above is present.
            barcode?.displayValue != null -> {
                returnBarcode["displayValue"] = hashMapOf<String, Any>(
                    "displayValue" to barcode.displayValue
                )
            }
        }

        // Callers should expect an empty map rather than null when nothing matched.
        return returnBarcode
    }
}
