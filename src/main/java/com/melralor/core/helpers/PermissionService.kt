package com.melralor.core.helpers

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks for runtime permissions on behalf of a fragment. The platform answers in the fragment's
 * onRequestPermissionsResult, which hands the result to [handler]; the callback then gets onRefuse
 * with the refused permissions, or onFinally when all were granted.
 */
class PermissionService(private val activity: Activity, private val fragment: Fragment) :
    PermissionServiceInterface {

    interface Callback : PermissionInterface

    override val buildSDK: Int = Build.VERSION.SDK_INT

    /**
     * Requests only the permissions not yet granted. When nothing is missing, or below Android 6
     * where permissions are granted at install time, onFinally is called at once.
     */
    fun request(permissions: Array<String>, callback: Callback) {
        val missing = if (buildSDK < Build.VERSION_CODES.M) emptyList() else permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onFinally()
        } else {
            fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        }
    }

    companion object {
        const val REQUEST_CODE = 101

        /**
         * An empty result (the request was interrupted) calls neither method.
         */
        fun handler(callback: Callback, grantResults: IntArray, permissions: Array<out String>) {
            if (grantResults.isEmpty()) return
            val refused = ArrayList<String>()
            grantResults.forEachIndexed { i, result ->
                if (result != PackageManager.PERMISSION_GRANTED) refused.add(permissions[i])
            }
            if (refused.isNotEmpty()) callback.onRefuse(refused) else callback.onFinally()
        }
    }
}
