/*
 * Pairs a mail address with a display name, and either one may be null.
 */
package com.melralor.email.module.data

import com.melralor.core.datasources.MooEntity

data class Recipient(
        val address: String?,
        val name: String?
) : MooEntity
