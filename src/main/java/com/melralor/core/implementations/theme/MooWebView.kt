/*
 * A WebView that wraps each HTML string given to loadData in a page whose CSS can set a custom
 * font and a pixel font size on the body. setUp installs the link and console handlers from either
 * constructor. setStyle, or the public fields, must be set before loadData, because the style is
 * only read when a page is built.
 */
package com.melralor.core.implementations.theme

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator

class MooWebView : WebView {

    var fontFamily: String? = null
    var fontSize: Int? = null
    var openLinksInBrowser: Boolean = false

    /**
     * The four slots are filled in order: the font-face rule, the body font-family, the body
     * font-size, then the page content.
     */
    val htmlBase =
        "<html><head><style type=\"text/css\"> %s body { %s %s } </style> </head><body>%s</body></html>"
    val fontFaceCode = "@font-face { font-family: 'MooFont'; src: url(\"%s.ttf\") }"
    val fontFamilyCode = "font-family: 'MooFont';"
    val fontSizeCode = "font-size: %dpx;"

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUp()
    }

    private fun setUp() {
        webViewClient = object : WebViewClient() {
            // An http or https link opens in an external app only when openLinksInBrowser is set.
            // Returning true stops the WebView from loading that link itself. Any other URL gets
            // the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (openLinksInBrowser && url != null && url.startsWith("http")) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    Navigator.getCurrentActivity().startActivity(i)
                    return true
                }

                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                MooLog.d("MooWebView", consoleMessage?.message())
                return super.onConsoleMessage(consoleMessage)
            }
        }

        // Scripts in file-URL pages may not read other file URLs or content from other origins.
        settings.allowFileAccessFromFileURLs = false;
        settings.allowUniversalAccessFromFileURLs = false;
    }

    fun setStyle(style: MooStyle) {
        fontFamily = style.fontFamily?.toString()
        style.fontSize?.let { fontSize = it.toInt() }

        // font is hardcoded, the style's font family is ignored
        fontFamily = "Avenir-Medium"
    }

    override fun loadData(data: String?, mimeType: String?, encoding: String?) {
        // When fontFamily is null, both font tags become empty strings. A fontSize of 16 gives
        // "font-size: 16px;".
        val fontFaceTag = fontFamily?.let { String.format(fontFaceCode, it) } ?: ""
        val fontSizeTag = fontSize?.let { String.format(fontSizeCode, it) } ?: ""

        val styledData = String.format(
            htmlBase,
            fontFaceTag,
            if (!fontFaceTag.isBlank()) fontFamilyCode else fontFaceTag,
            fontSizeTag,
            data
        )

        loadDataWithBaseURL("file:///android_asset/fonts/", styledData, mimeType, encoding, null)
    }

}
