/*
 * Single-method callback interface that receives a MooContext instance.
 */
package com.melralor.core.publicinterfaces.listeners

import com.melralor.core.implementations.MooContext

interface ContextListener {
    fun onContextRequest(context: MooContext)
}
