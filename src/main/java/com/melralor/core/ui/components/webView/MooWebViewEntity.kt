/*
 * Carries what a web view shows, a url or html, with its title, its subtitle and flags hiding them
 * or the share button.
 */
package com.melralor.core.ui.components.webView

import com.melralor.core.datasources.MooEntity

data class MooWebViewEntity (
    var title: String = "",
    var subTitle : String = "",
    val url : String? = null,
    var hideShareButton: Boolean = false,
    var hideTitle: Boolean = false,
    var hideSubTitle: Boolean = false,
    val html : String? = null

) : MooEntity
