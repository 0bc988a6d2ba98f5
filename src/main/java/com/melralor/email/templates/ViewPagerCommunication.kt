/*
 * Exposes an EmailViewModel plus a swipe-refresh hook that its implementers must provide.
 */
package com.melralor.email.templates

import com.melralor.email.module.ui.EmailViewModel

interface ViewPagerCommunication {
    val viewModel: EmailViewModel
    fun onSwipeRefresh()
}
