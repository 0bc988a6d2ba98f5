/*
 * Announcement operation names; the controller's load reacts only to show.
 */
package com.melralor.announcement.module

import com.melralor.core.implementations.Operations

enum class AnnouncementOperations : Operations {
    show,
    create
}
