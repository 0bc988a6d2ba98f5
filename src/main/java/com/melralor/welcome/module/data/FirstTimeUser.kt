/*
 * Serializable entity holding one flag, which defaults to true when constructed without arguments.
 */
package com.melralor.welcome.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class FirstTimeUser(val isFirstUser: Boolean = true) : MooEntity
