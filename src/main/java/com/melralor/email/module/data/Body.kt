/*
 * Message body holding optional content, marked as either text or HTML.
 */
package com.melralor.email.module.data

import com.melralor.core.datasources.MooEntity

data class Body(
    val content: String? = null,
    val contentType: BodyType


) : MooEntity
