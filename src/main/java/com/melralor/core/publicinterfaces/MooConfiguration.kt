/*
 * Read-only string properties of a configuration, implemented by the Configuration data class.
 */
package com.melralor.core.publicinterfaces

interface MooConfiguration {
    val id : String
    val name:String
    val mooToken:String
    val configuration:String
}
