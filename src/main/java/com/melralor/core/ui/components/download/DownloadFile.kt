package com.melralor.core.ui.components.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

class DownloadFile(private val context: Context?) {

    /**
     * downloadFile use to download files
     */
    fun downloadFile(downloadUrl: String, fileName: String, description: String) {

        // The saved file takes the URL's last path segment as its name, and fileName only titles
        // the notification. A null context fails on the DownloadManager cast.
        val uri = Uri.parse(downloadUrl)

        // Create a DownloadManager.Request with all the information necessary to start the download
        val request = DownloadManager.Request(uri).setTitle(fileName).setDescription(description)
            .setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            ).setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment
            ).setAllowedOverMetered(true) // Set if download is allowed on Mobile network
            .setAllowedOverRoaming(true)

        (context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)

    }
}
