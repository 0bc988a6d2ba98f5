/*
 * Pairs an operation name with a Boolean status.
 */
package com.melralor.core.publicinterfaces

interface MooPermission {
    val operation:String
    val status:Boolean
}
