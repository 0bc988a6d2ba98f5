/*
 * Template interface whose show overloads default to doing nothing, so implementers override only
 * what they display.
 */
package com.melralor.publicdashboard.module

import com.melralor.core.ui.components.webView.WebViewEntity

interface ListTemplate {
    fun show(){}
    fun show(webViewEntity: WebViewEntity){}
}
