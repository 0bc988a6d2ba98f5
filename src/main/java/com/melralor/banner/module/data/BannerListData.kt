/*
 * Wraps a nullable list of Banner records as one serializable MooEntity.
 */
package com.melralor.banner.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * list may be null, which is distinct from an empty list.
 */
@Serializable
data class BannerListData(var list: List<Banner>?): MooEntity {


}
