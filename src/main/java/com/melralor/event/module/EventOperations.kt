/*
 * Operations enum for the event module, with two entries: show and create.
 */
package com.melralor.event.module

import com.melralor.core.implementations.Operations

enum class EventOperations : Operations {
    show,
    create
}
