/*
 * Asks for the permissions named in the launching intent, then downloads a file and closes.
 * onCreate reads the URL, file name and permission list from the intent extras and starts the
 * permission request. The system result is passed to PermissionService.handler with the callback.
 * onRefuse closes the activity without downloading, and onFinally downloads and then closes.
 */
package com.melralor.core.helpers

import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.melralor.core.R
import com.melralor.core.implementations.MooActivity
import com.melralor.core.ui.components.download.DownloadFile

// Activity that downloads a file once the permission request result has been handled
class DownloadHelper : MooActivity() {
    /**
     * Shares the downloadUrl and fileName fields set in onCreate, so onCreate must have run before
     * either callback fires.
     */
    private val callback = object : PermissionService.Callback {

        override fun onRefuse(refusePermissions: ArrayList<String>) {
            // permissions were refused, close without downloading
            finish()
        }

        override fun onFinally() {

            downloadFile()
            // Runs after downloadFile returns, so the activity closes as soon as the download has
            // been started.
            finish()
        }

    }
    /**
     * Stays empty when the intent has no URL extra, and is passed on unchanged to DownloadFile.
     */
    var downloadUrl: String = ""
    var fileName: String = ""
    /**
     * An empty list still reaches requestPermissions, so the request is made with no permissions.
     */
    var permissionList: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.downalod_helper)

        if (intent != null) {
            val intent = intent
            if (intent.hasExtra("URL")) {
                downloadUrl = intent.getStringExtra("URL")
            }
            if (intent.hasExtra("FileName")) {
                fileName = intent.getStringExtra("FileName")
            }
            if (intent.hasExtra("PermissionList")) {
                permissionList = intent.getStringArrayListExtra("PermissionList")
            }
        }
        ActivityCompat.requestPermissions(this, permissionList.toTypedArray(), PermissionService.REQUEST_CODE)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // requestCode is not checked, so any permission result is handed to the handler.
        PermissionService.handler(callback, grantResults, permissions)
    }

    private fun downloadFile() {
        DownloadFile(this).downloadFile(downloadUrl, fileName, "MyServices")
    }

}
