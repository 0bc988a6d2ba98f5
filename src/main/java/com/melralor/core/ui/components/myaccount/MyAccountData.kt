/*
 * Serializable account record: only id is required, every other text field defaults to empty, and
 * it is usable wherever a MooEntity is expected.
 */
package com.melralor.core.ui.components.myaccount

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MyAccountData(
    val id: String, val title: String = "", val status: String = "",
    val name: String = "", val email: String = "", val type: String = "", val image: String = ""
) :
    MooEntity
