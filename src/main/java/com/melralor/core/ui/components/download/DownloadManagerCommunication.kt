package com.melralor.core.ui.components.download

import android.content.Intent

/**
 * Receives the Intent that reports a finished download.
 */
interface DownloadManagerCommunication {
    /**
     * downloadComplete interface that has download filed with uri
     */
    fun downloadComplete(intent: Intent)
}
