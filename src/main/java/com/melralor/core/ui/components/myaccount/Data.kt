/*
 * Serializable MooEntity wrapping a list of MyAccountData entries.
 */
package com.melralor.core.ui.components.myaccount

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class Data(val list: List<MyAccountData>) : MooEntity
