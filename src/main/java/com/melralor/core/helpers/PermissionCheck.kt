/*
 * Requests any selected permissions that are not yet granted. Returns whether all of them were
 * already held.
 */
package com.melralor.core.helpers

import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionCheck: AppCompatActivity() {

    fun checkPermissions(c: Activity, pchk: IntArray): Boolean {
        val allowedList: ArrayList<String> = arrayListOf()

        for (i in pchk){
            // Entries of pchk are 1-based indexes into getPERMISSIONS(), so 3 selects element 2. A
            // value of 0 or beyond the list size throws.
            if (ContextCompat.checkSelfPermission(c, PermissionConstants().getPERMISSIONS()[i -1]) != PackageManager.PERMISSION_GRANTED) {
                allowedList.add(PermissionConstants().getPERMISSIONS()[i -1])
            }
        }

        return if (allowedList.isNotEmpty()) {
            ActivityCompat.requestPermissions(c, allowedList.toTypedArray(), 101)
            // false means a request was started, not that anything was denied.
            false
        } else {
            true
        }
    }


}
