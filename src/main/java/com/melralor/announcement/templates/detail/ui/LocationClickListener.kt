package com.melralor.announcement.templates.detail.ui

import android.content.Intent
import android.net.Uri
import android.view.View

import com.melralor.announcement.module.data.Location
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator

internal class LocationClickListener(private val location:Location) : View.OnClickListener{

    override fun onClick(view: View?) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        val uri =
            "geo:${location.position?.latitude},${location.position?.longitude}?q=${location.address}"
        MooLog.d("Ann", "Location URI: $uri")
        // A null position is formatted as text, giving "geo:null,null?q=…".
        val gmmIntentUri = Uri.parse(uri)

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps")

        // Attempt to start an activity that can handle the Intent
        val packageManager = Navigator.currentActivity.packageManager
        // This checks whether the Maps app is installed. If it isn't, the same location opens as a
        // web URL in whatever app handles it.
        if (packageManager.resolveActivity(mapIntent, 0) != null) {
            Navigator.currentActivity.startActivity(mapIntent)
        } else {
            // The same coordinates fill both the query and the destination address.
            val uri =
                "https://google.com/maps/?q=${location.position?.latitude},${location.position?.longitude}&daddr=${location.position?.latitude},${location.position?.longitude}"
            val uriIntent = Uri.parse(uri)
            Navigator.currentActivity.startActivity(Intent(Intent.ACTION_VIEW, uriIntent))

        }
    }
}
