/*
 * Holds the legacy, non-null settings for a web view screen; MooWebViewFragment converts it to
 * MooWebViewEntity and turns a blank url into null.
 */
package com.melralor.core.ui.components.webView

import com.melralor.core.datasources.MooEntity

@Deprecated(message = "Use MooWebViewEntity instead", replaceWith = ReplaceWith("MooWebViewEntity", "com.melralor.core.ui.components.webView.MooWebViewEntity"))
data class WebViewEntity(
    var title: String = "",
    var subTitle: String = "",
    var url: String = "",
    var hideShareButton: Boolean = false,
    var hideTitle: Boolean = false,
    var hideSubTitle: Boolean = false,
) : MooEntity
