/*
 * Wraps one Recipient in an emailAddress field; unlike the other records, it is not a MooEntity.
 */
package com.melralor.email.module.data

data class EmailAddress(
    val emailAddress: Recipient
)
