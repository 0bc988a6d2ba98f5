package com.melralor.banner.module.interfaces

import com.melralor.banner.module.data.Banner

/**
 * Both overloads are no-ops by default, so a template overrides only what it uses.
 */
interface BannerTemplate {
    fun show() {}
    fun show(item: Banner) {}
}
