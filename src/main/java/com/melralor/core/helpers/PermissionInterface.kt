/*
 * Callback for a permission outcome, with the refused permissions and a closing step.
 */
package com.melralor.core.helpers

interface PermissionInterface {
    fun onRefuse(refusePermissions: ArrayList<String>)
    fun onFinally()
}
