/*
 * Minimal entity contract for anything that exposes a string id.
 */
package com.melralor.core.publicinterfaces

interface MooEntity {
    val id:String
}
