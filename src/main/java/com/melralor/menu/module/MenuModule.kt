/*
 * Declares the single event check that a menu module must provide.
 */
package com.melralor.menu.module

import com.melralor.core.implementations.MooEvent

interface MenuModule {
    fun checkEvent(event: MooEvent): Boolean
}
