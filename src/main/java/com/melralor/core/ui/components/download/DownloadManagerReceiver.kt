package com.melralor.core.ui.components.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Register it for DownloadManager.ACTION_DOWNLOAD_COMPLETE; each finished download's Intent (its
 * EXTRA_DOWNLOAD_ID names the download) is passed to downloadManagerCommunication.
 */
class DownloadManagerReceiver(private val downloadManagerCommunication: DownloadManagerCommunication) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            downloadManagerCommunication.downloadComplete(intent)
        }
    }
}
