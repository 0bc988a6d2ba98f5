/*
 * An in-app browser activity that loads the URI from its launching intent in a WebView, shows the
 * page title and address in a toolbar, and closes itself when navigation reaches a URL starting
 * with the scheme passed in the extras, handing that URL on as an ACTION_VIEW intent. onCreate
 * binds the views, installs a WebViewClient that routes every navigation through handleUri, and
 * installs a WebChromeClient that drives the progress bar. isRefreshing is set when a load starts
 * and cleared in onPageFinished, so the popup's refresh item cannot reload again mid-load. The
 * popup can also open the starting URI in an external activity when one resolves.
 */
package com.melralor.core.ui.components.browser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.widget.ContentLoadingProgressBar
import com.melralor.core.R
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.setTextOrHide
import com.melralor.core.utils.toUri

class InternalCustomTab : AppCompatActivity() {
    
    private lateinit var webView: WebView
    private lateinit var title: MooText
    private lateinit var address: MooText
    private lateinit var close: MooImage
    private lateinit var menu: MooImage
    private lateinit var progressBar: ContentLoadingProgressBar

    /**
     * The starting address from the intent data; the external-browser menu item also uses it, so
     * that item opens this original URI rather than the page currently shown.
     */
    private var uri: Uri? = null
    /**
     * Prefix taken from the KEY_SCHEME extra; while it is null, handleUri never intercepts a
     * navigation.
     */
    private var appScheme: String? = null
    /**
     * True from loadUrl or reload until onPageFinished; it is the only guard against stacking
     * refreshes.
     */
    private var isRefreshing = false


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_customtab_webview)
        setSupportActionBar(findViewById(R.id.toolbar))

        appScheme = intent.getStringExtra(KEY_SCHEME)

        MooLog.d(TAG, "scheme?: $appScheme")

        with(this) {

            webView = findViewById(R.id.webview)
            title = findViewById(R.id.title)
            address = findViewById(R.id.address)
            close = findViewById(R.id.close_icon)
            menu = findViewById(R.id.menu_icon)
            progressBar = findViewById(R.id.progressbar)
            uri = intent?.data
        }


        MooLog.d(TAG, "uri: $uri")
        // With no data URI there is nothing to load, and close() with no argument just finishes
        // without starting another activity.
        if (uri == null) {
            close()
            return
        }

        with(webView.settings) {
            javaScriptEnabled = true
            // Third-party cookies are accepted for this WebView only.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }

        close.setOnClickListener {
            close()
        }

        menu.setOnClickListener {
            openPopup(it)
        }

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                MooLog.d(TAG, "shouldOverrideUrlLoading: $url")
                // Returning true stops the WebView from loading the URL itself; false lets the
                // load go on.
                return handleUri(url)
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                MooLog.d(TAG, "shouldOverrideUrlLoading (24): ${request?.url}")
                // Both overloads share handleUri, so interception behaves the same on every API
                // level.
                return handleUri(request?.url.toString())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                isRefreshing = false
                MooLog.d(TAG, "onPageFinished: $url")
                // The toolbar is only updated when the page has a title; the finished URL becomes
                // the address line.
                view?.title?.let { title ->
                    updateToolbar(title, url)
                }
                super.onPageFinished(view, url)
            }
        }

        webView.webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {

                // At 100 the bar is hidden; below that it is made visible only if it is not
                // already.
                if (newProgress == 100) progressBar.visibility = View.GONE
                else if (progressBar.visibility != View.VISIBLE) progressBar.visibility = View.VISIBLE
                // Levels 25 and up use the animated setProgress overload; 24 and below assign
                // progress directly.
                if (Build.VERSION.SDK_INT > 24) {
                    progressBar.setProgress(newProgress, true)
                } else {
                    progressBar.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }


        webView.loadUrl(uri.toString())
        // Called with the URL alone, so it fills the title field and setTextOrHide receives null
        // for the address.
        updateToolbar(webView.url)
        isRefreshing = true
    }

    private fun handleUri(url: String?): Boolean {

        updateToolbar(url.toString())

        val scheme = appScheme
        if (scheme != null && url != null) {
            val tempUri = url.toUri()
            // startsWith is a plain, case-sensitive string prefix test on the raw URL, and the URL
            // must also parse.
            if (tempUri != null && url.startsWith(scheme)) {
                MooLog.d(TAG, "appScheme captured: $url")
                close(tempUri)
                return true
            }
        }

        return false
    }

    private fun openPopup(view: View) {

        val popup = PopupMenu(this, view).apply {
            // Item id 0 is refresh and id 1 is the external browser; the click listener switches
            // on these ids.
            menu.add(0, 0, 0, "Refrescar")
            // The external item is offered only when some activity resolves ACTION_VIEW for the
            // starting uri.
            if (checkExternalBrowser()) menu.add(0, 1, 0, "Abrir en navegador")
            setOnMenuItemClickListener {
                return@setOnMenuItemClickListener when (it.itemId) {
                    0 -> {
                        // A refresh while a load is still running is ignored, but the menu click
                        // still counts as handled.
                        if (!isRefreshing) {
                            webView.reload()
                            updateToolbar(webView.url)
                            isRefreshing = true
                        }
                        true
                    }
                    1 -> {
                        openExternalBrowser()
                        true
                    }
                    else -> false
                }
            }
        }

        popup.show()
    }

    private fun updateToolbar(title: String, urlString: String? = null) {
        this.title.text = title
        address.setTextOrHide(urlString)
    }

    /**
     * With a uri it first starts an ACTION_VIEW activity for it, then always finishes this
     * activity.
     */
    private fun close(uri: Uri? = null) {
        MooLog.d(TAG, "closing with url: $uri")
        uri?.let { tempUri ->
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = tempUri
            }
            MooLog.d(TAG, "intent=$intent data=${intent.data}")
            startActivity(intent)
        }

        finish()
    }

    /**
     * Resolves with flags 0 against the starting uri, not the current page.
     */
    private fun checkExternalBrowser(): Boolean {

        val intent = Intent(Intent.ACTION_VIEW, this@InternalCustomTab.uri)
        val resolveInfo = packageManager.resolveActivity(intent, 0)
        return resolveInfo != null
    }

    private fun openExternalBrowser() {
        try {
            val intent = Intent(Intent.ACTION_VIEW, this@InternalCustomTab.uri)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            MooLog.e(TAG, "External browser not found", e)
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // The check is inclusive at both ends; every other level, including those below 21, passes
        // the override to super.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // The override configuration is not applied on API 21 to 25
        } else {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    companion object {
        /**
         * Extra name read in onCreate and written by SecureBrowserHelper when it builds intents
         * for this activity.
         */
        const val KEY_SCHEME = "scheme"
        const val TAG = "InternalCustomTab"
    }

}
