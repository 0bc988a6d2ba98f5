/*
 * Serializable image entity pairing a required URL with an optional tooltip that may be null.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MainImage(var tooltip:String? = "", var url:String): MooEntity {

}
