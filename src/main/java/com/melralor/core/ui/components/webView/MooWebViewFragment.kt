/*
 * Shows a WebView screen that loads either inline HTML or a URL, both taken from a
 * MooWebViewEntity in the fragment arguments. onCreateView reads that entity, converts it if
 * needed, stores it and binds the views. onViewCreated then uses the stored entity to set up the
 * subtitle and share button, configure the WebView and attach a client that toggles the progress
 * bar. It starts the load only after those steps. URLs ending in pdf, docx or doc load through an
 * embedded document viewer. onResume sets the header title each time the screen returns.
 */
package com.melralor.core.ui.components.webView

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melralor.core.R
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.widget.MooText

class MooWebViewFragment : MooFragment() {
    private lateinit var webView: WebView
    private lateinit var subTitleText: MooText
    private lateinit var progressbar: ProgressBar
    private lateinit var shareImage: FloatingActionButton
    private lateinit var errorText: MooText

    /**
     * Set only in onCreateView from the "webViewEntity" argument; if the bundle lacks that key the
     * field stays uninitialized and the first read in onViewCreated throws, so callers must always
     * supply it.
     */
    private lateinit var webViewEntity: MooWebViewEntity

    companion object {
        const val TAG = "MooWebViewFramgnet"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.web_view_fragment, container, false)
        arguments?.let { bundle ->
            if (bundle.containsKey("webViewEntity")) {
                // A legacy WebViewEntity is converted and a MooWebViewEntity is used as is; any
                // other value, including a null stored under the key, raises MooException.
                bundle.getSerializable("webViewEntity").let {
                    webViewEntity = when (it) {
                        is WebViewEntity -> it.toMooWebViewEntity()
                        is MooWebViewEntity -> it
                        else -> throw MooException("Not valid WebViewEntity object")
                    }
                }
            }
        }

        // Views are bound here so onViewCreated and the later lifecycle methods can use the
        // lateinit view fields.
        findViews(view)

        return view
    }

    private fun findViews(view: View) {
        progressbar = view.findViewById(R.id.progressbar)
        webView = view.findViewById(R.id.web_view)
        subTitleText = view.findViewById(R.id.title_text)
        shareImage = view.findViewById(R.id.share_image)
        errorText = view.findViewById(R.id.error_text)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subTitleText.text = webViewEntity.subTitle
        shareImage.setImageResource(R.drawable.ic_share)
        // With no URL there is nothing to share, so the button is hidden and the subtitle is
        // centered in the space it leaves.
        if (webViewEntity.hideShareButton || webViewEntity.url == null) {
            subTitleText.gravity = Gravity.CENTER
            shareImage.hide()
        }

        if (webViewEntity.hideSubTitle) {
            subTitleText.visibility = View.GONE
        }

        //WebSettings
        webView.settings.apply {
            //Enable JavaScript
            javaScriptEnabled = true
            //Set cache mode to default
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            blockNetworkImage = false
            loadsImagesAutomatically = true
            //Safe browsing is available on API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setSafeBrowsingEnabled(true)
            }
            //We don't want the content to be narrower than the WebView
            useWideViewPort = true
            //We need the WebView to fit into it's containing view
            loadWithOverviewMode = true
            setJavaScriptCanOpenWindowsAutomatically(true)
            //Allow autoplay for media
            mediaPlaybackRequiresUserGesture = false
            //Enable DOM storage
            domStorageEnabled = true
            //Open new-window links in this WebView
            setSupportMultipleWindows(false)
            loadWithOverviewMode = true
            allowContentAccess = true
            setGeolocationEnabled(true)
            //Keep file:// content from accessing content of other origins
            allowUniversalAccessFromFileURLs = false
            allowFileAccessFromFileURLs = false
            allowFileAccess = true
        }
        webView.fitsSystemWindows = true
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // The client must be in place before manageLoad runs, so that the first page load already
        // shows and then hides the progress bar.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressbar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressbar.visibility = View.GONE
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
            }

            // Returning the default result lets the WebView load navigated links itself instead of
            // handing them to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        manageLoad()

        // The click listener is registered only when a URL exists; with no URL the button was
        // already hidden above.
        webViewEntity.url?.let { url ->
            shareImage.setOnClickListener {
                shareUrl(url)
            }

        }
        applyTheme()
    }

    private fun manageLoad() {
        // Inline HTML takes priority over the URL when both are set. The HTML is loaded as plain
        // UTF-8 text.
        if (webViewEntity.html != null) {
            webView.loadDataWithBaseURL(null, webViewEntity.html!!, "text/html", "UTF-8", null)
        } else {
            // For a URL such as "Report.pdf" the page loads through the embedded document viewer,
            // which receives the original URL as its url parameter.
            if (showInExternalBrowser(webViewEntity.url)) {
                webView.loadUrl("http://docs.google.com/gview?embedded=true&url=${webViewEntity.url}")
            } else {
                // With neither HTML nor a URL nothing is loaded, and the entity is logged as an
                // error.
                webViewEntity.url?.let { webView.loadUrl(it) } ?: MooLog.e(TAG, "Could not be loaded the WebViewEntity: $webViewEntity")
            }
        }
    }

    private fun applyTheme() {
        // If the theme defines no webview_title_label style, the subtitle keeps the styling from
        // its layout.
        getTheme().getStyle("webview_title_label")?.let { style ->
            subTitleText.setStyle(style)
        }
        // context!! needs the fragment to be attached, which holds here because this runs from
        // onViewCreated.
        shareImage.backgroundTintList = ContextCompat.getColorStateList(context!!, android.R.color.white)
    }

    /**
     * Runs on every resume, so the header title, subtitle and logo are reset each time the screen
     * comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
        hideCompanyLogo()
        // A blank title such as "  " falls back to the module name.
        if (webViewEntity.title.isBlank()) {
            setTitleHeaderMenu(getModuleName())
        } else {
            setTitleHeaderMenu(webViewEntity.title)
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent that carries the URL and lets the user pick the
     * receiving app through a chooser.
     */
    internal fun shareUrl(url: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        startActivity(Intent.createChooser(shareIntent, "Share Via"))
    }

    private fun openExternalBrowser() {
        val webpage: Uri = Uri.parse(webViewEntity.url)
        val myIntent = Intent(Intent.ACTION_VIEW, webpage)
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val pm: PackageManager =
            AndroidApplication.applicationContext().packageManager

        if (pm.resolveActivity(myIntent, 0) != null) {
            AndroidApplication.applicationContext()
                .startActivity(myIntent)
        }
    }

    /**
     * Decides by the text after the last dot, compared case-insensitively. "Report.PDF" gives
     * "PDF", which lowercases to "pdf" and returns true. "file.pdf?v=1" ends in "pdf?v=1" and
     * returns false, as does a null URL.
     */
    private fun showInExternalBrowser(url: String?): Boolean {
        if (url != null) {
            val extension = url.split(".")

            if (extension.isNotEmpty()) {
                if (extension[extension.size - 1].lowercase() == "pdf") {
                    return true
                }
                if (extension[extension.size - 1].lowercase() == "docx") {
                    return true
                }
                if (extension[extension.size - 1].lowercase() == "doc") {
                    return true
                }
            }
        }

        return false
    }

    /**
     * A blank url becomes null, so the share button is hidden and manageLoad logs an error instead
     * of loading an empty address.
     */
    private fun WebViewEntity.toMooWebViewEntity(): MooWebViewEntity {
        return MooWebViewEntity(
            title = this.title,
            subTitle = this.subTitle,
            url = if (this.url.isBlank()) null else this.url,
            hideShareButton = this.hideShareButton,
            hideSubTitle = this.hideSubTitle,
            hideTitle = this.hideTitle,
        )
    }
}
