package com.melralor.banner.module.interfaces

import com.melralor.banner.module.data.Banner

/**
 * Entry points for opening a banner's link or the banner list from the widget.
 */
interface BannerModule {
    fun bannerDetailViaWidgetClick(data: Banner)
    fun goToBannerListViaWidgetClick()
}
