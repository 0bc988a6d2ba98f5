/*
 * Immutable value pairing an operation name with its Boolean status.
 */
package com.melralor.core.implementations

import com.melralor.core.publicinterfaces.MooPermission

data class Permission(override val operation: String,
                      override val status: Boolean): MooPermission
