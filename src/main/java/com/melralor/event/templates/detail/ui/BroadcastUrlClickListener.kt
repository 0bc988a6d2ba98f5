/*
 * Click handler that opens the event's broadcast URL in whatever app handles ACTION_VIEW for it,
 * and does nothing if the URL is null.
 */
package com.melralor.event.templates.detail.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.melralor.core.implementations.AndroidApplication
import com.melralor.event.module.data.EventList

internal class BroadcastUrlClickListener(private val eventList: EventList) : View.OnClickListener {
    override fun onClick(view: View?) {
        val url = eventList.brodcastUrl
        if (url != null) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val packageManager = AndroidApplication.applicationContext().packageManager
            // A null result means no app can open the URL, so the start is skipped instead of
            // throwing ActivityNotFoundException.
            val activities = packageManager.resolveActivity(intent, 0)
            if (activities != null) {
                AndroidApplication.applicationContext().startActivity(intent)
            }
        }
    }
}
