/*
 * Holds one banner's link, image, label, exposure time, link mode and category as a serializable
 * MooEntity.
 */
package com.melralor.banner.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Only url and category may be null; title may be left out of input and then takes its default.
 */
@Serializable
data class Banner(var url: String?, var imageUrl: String, var msgLabel: String, var exposureTime: Int
        , var urlMode: String, var category: Category?, var title: String = ""): MooEntity {


}
