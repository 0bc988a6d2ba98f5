/*
 * Maps the widget API's banner payload into BannerListData, with one Banner per entry in the same
 * order.
 */
package com.melralor.banner.module.data.widget

import com.melralor.banner.module.data.Banner
import com.melralor.banner.module.data.BannerListData
import com.melralor.banner.module.data.Category
import com.melralor.core.utils.Mapper

/**
 * Converts the banner list payload into module data, keeping the API order.
 */
class BannerWidgetDataMapper : Mapper<WidgetApi.DataZ, BannerListData>() {
    override fun mapFrom(from: WidgetApi.DataZ): BannerListData {
        // A missing category stays null; otherwise its name and id are copied into a new Category.
        return BannerListData(from.list.map { banner ->
            Banner(
                url = banner.url,
                imageUrl = banner.imageUrl,
                msgLabel = banner.msgLabel,
                exposureTime = banner.exposureTime,
                urlMode = banner.urlMode,
                category = banner.category?.let { Category(it.categoryName, it.categoryId) }
            )
        })
    }
}
