/*
 * Contract whose implementers expose a single read-only Int value, buildSDK.
 */
package com.melralor.core.helpers

interface PermissionServiceInterface {

    val buildSDK: Int
}
