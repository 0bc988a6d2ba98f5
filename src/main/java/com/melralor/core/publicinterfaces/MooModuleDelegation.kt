/*
 * Starts delegation from an arbitrary component, returning a session manager or null.
 */
package com.melralor.core.publicinterfaces

interface MooModuleDelegation {
    fun startDelegateFrom(component:Any): MooSessionManager?
}
