/*
 * Looks up per-module operation flags in the permission map that ConfigurationManager supplies
 * afresh on each access.
 */
package com.melralor.core.implementations

object PermissionManager {
    const val TAG = "PermissionManager"
    private val permissions: Map<String, Map<String, Map<String, Boolean>>>
        get() = ConfigurationManager.permissions()

    fun getOperations(moduleId: String): Map<String, Boolean>? {
        return permissions[moduleId]?.get("operations")
    }

    fun hasPermission(moduleId: String, operationName: String, default: Boolean): Boolean {
        // A missing module, operations entry or operation name yields default; an explicit false
        // stays false.
        return getOperations(moduleId)?.get(operationName) ?: run {
            MooLog.d(TAG,
                "Operation '$operationName' for '$moduleId' not found, using default '$default'.")
            default
        }
    }
}
