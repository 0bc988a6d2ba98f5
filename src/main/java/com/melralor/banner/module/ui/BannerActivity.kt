package com.melralor.banner.module.ui

import com.melralor.core.implementations.MooActivity

/**
 * Hosts the banner's templates; the widget itself lives in the dashboard's activity.
 */
class BannerActivity : MooActivity()
