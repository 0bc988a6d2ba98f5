/*
 * Opens the event location in the Google Maps app through a geo URI. If that app cannot be
 * resolved, it opens a Google Maps web link in any viewer instead.
 */
package com.melralor.event.templates.detail.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.event.module.data.Location

internal class LocationMapClickListener(private val location: Location) : View.OnClickListener {
    override fun onClick(v: View) {
        // Builds e.g. "geo:12.5,77.6?q=Main St". A null position turns into the text "null", and
        // the address is put in without encoding.
        val locationUri =
            "geo:" + location.position?.latitude.toString() + "," + location.position?.longitude.toString() + "?q=" + location.address
        MooLog.d("evnt", "Location URI: $locationUri")

        val mapUri = Uri.parse(locationUri)

        val mapIntent = Intent(Intent.ACTION_VIEW, mapUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        val packageManager = Navigator.currentActivity.packageManager
        val activities = packageManager.resolveActivity(mapIntent, 0)
        if (activities != null) {
            Navigator.currentActivity.startActivity(mapIntent)
        } else {
            // The web link repeats the coordinates as both q and daddr. This start is not guarded
            // by resolveActivity.
            val webLink =
                "https://google.com/maps/?q=" + location.position?.latitude.toString() + "," + location.position?.longitude.toString() + "&daddr=${location.position?.latitude},${location.position?.longitude}"
            val uri = Uri.parse(webLink)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            Navigator.currentActivity.startActivity(intent)
        }
    }

}
