package com.melralor.banner.widgets

import com.melralor.banner.module.data.Banner
import com.melralor.core.implementations.theme.MooImage

/**
 * Banner taps from BannerWidgetAdapter reach the widget through this interface.
 */
interface BannerWidgetClick {
    fun bannerDetailViaWidgetClick(data: Banner, image: MooImage)
    fun goToBannerListViaWidgetClick()
}
