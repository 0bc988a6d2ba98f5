/*
 * Shows either a web address or an HTML string inside a WebView, under a toolbar with back,
 * forward, refresh and share buttons. onCreate turns the fragment arguments (a legacy link or a
 * parcelable configuration) into `configuration`. onViewCreated wires the toolbar, and the first
 * onResume inflates the WebView from a stub 100 ms later and starts loading. `isWebViewInflated`
 * guards the toolbar's use of the lateinit `webView`, and `isRefreshing` is shared by the buttons
 * and the WebView callbacks to pick the refresh or close icon. Links with http, https or no scheme
 * stay in the WebView, app-scheme links are swallowed, and any other scheme is handed to an
 * external activity.
 */
package com.melralor.core.ui.components.browser

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.melralor.core.R
import com.melralor.core.browser.InternalConfiguration
import com.melralor.core.browser.toInternalConfiguration
import com.melralor.core.databinding.CoreInternalbrowserFragmentBinding
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.MooLink
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.MooSideBarMenuController
import com.melralor.core.utils.setTextOrHide
import com.melralor.core.utils.toUri

/**
 * The constructor is private, so instances come only from the newInstance functions, which put the
 * configuration into the arguments.
 */
class InternalBrowser private constructor() : Fragment() {

    companion object {

        const val TAG: String = "InternalBrowser"

        @Deprecated("Use ConfigurationBuilder instead")
        fun newInstance(link: MooLink) = InternalBrowser().apply {
            // onCreate reads this "link" key and converts the MooLink with
            // toInternalConfiguration.
            arguments = Bundle().apply { putSerializable("link", link) }
        }

        fun newInstance(configuration: InternalConfiguration) = InternalBrowser().apply {
            // The value of CONFIGURATION_ARGUMENT is the same "configuration" literal that
            // onCreate checks.
            arguments = Bundle().apply { putParcelable(CONFIGURATION_ARGUMENT, configuration) }
        }

        const val CONFIGURATION_ARGUMENT = "configuration"
    }

    private var _binding: CoreInternalbrowserFragmentBinding? = null

    private val theme: MooTheme by lazy { MooTheme() }

    /**
     * This throws between onDestroyView and the next onCreateView, so callbacks that may run late
     * check `_binding` before using it.
     */
    private val binding get() = _binding!!

    /**
     * This is assigned in onCreate only when the arguments yield a configuration; onViewCreated,
     * onResume, loadContent and shareUrl all read it.
     */
    private lateinit var configuration: InternalConfiguration

    /**
     * This is cleared in onCreateView because each new view hierarchy brings a fresh, uninflated
     * stub.
     */
    private var isWebViewInflated = false
    /**
     * This is true while a load is in progress; it selects the close or refresh icon and decides
     * whether the refresh button stops or reloads.
     */
    private var isRefreshing = false

    private lateinit var webView: WebView
    /**
     * handleUri compares link schemes against this value and consumes matching links without
     * loading them.
     */
    private var appScheme: String? = BuildConfig.APP_SCHEME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val received = arguments?.let { bundle ->
            when {
                // "link" is tested before "configuration", so if both keys were present the legacy
                // link would be used.
                bundle.containsKey("link") -> bundle.getSerializable("link").let {
                    when (it) {
                        is MooLink -> it.toInternalConfiguration()
                        else -> null
                    }
                }

                // The value is read as a plain Parcelable and type-checked, so a value of the
                // wrong type becomes null instead of failing a cast.
                bundle.containsKey("configuration") -> bundle.getParcelable<Parcelable>("configuration").let {
                    when (it) {
                        is InternalConfiguration -> it
                        else -> null
                    }
                }

                else -> null
            }
        }

        when {
            received != null -> {
                configuration = received
            }

            else -> {
                Log.e(TAG, "Configuration provided is not valid")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = CoreInternalbrowserFragmentBinding.inflate(inflater, container, false)

        isWebViewInflated = false

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBack.setOnClickListener {
            if (isWebViewInflated && webView.canGoBack()) {
                webView.goBack()
            } else {
                Log.d(TAG, "can't go back")
            }
        }

        binding.navForward.setOnClickListener {
            if (isWebViewInflated && webView.canGoForward()) {
                webView.goForward()
            } else {
                Log.d(TAG, "can't go forward")
            }
        }

        binding.navRefresh.setOnClickListener {
            if (isWebViewInflated) {
                // The refresh button toggles: a tap while idle reloads, and a tap during a load
                // stops it. The icon changes on the next updateToolbar call made by the WebView
                // callbacks.
                if (!isRefreshing) {
                    webView.reload()
                    isRefreshing = true
                } else {
                    webView.stopLoading()
                    isRefreshing = false
                }
            }
        }

        binding.navShare.setOnClickListener {
            shareUrl()
        }

        // The title comes from the configuration and does not follow the loaded page.
        binding.title.setTextOrHide(configuration.title)

        setupToolbar()

        applyTheme()
    }

    override fun onResume() {
        super.onResume()

        MooSideBarMenuController.sideBarMenuComunication.removeSubtitle()
        configuration.menuHeaderTitle?.let {
            MooSideBarMenuController.sideBarMenuComunication.setTitle(it)
        }

        // On later resumes the existing WebView is resumed instead of being inflated again.
        if (isWebViewInflated) {
            webView.onResume()

        } else {
            // The WebView stub is inflated lazily, shortly after the fragment is resumed
            Handler().postDelayed({
                // This skips the work if an earlier posted runnable already inflated the stub, or
                // if the view was destroyed during the 100 ms wait.
                if (isWebViewInflated || _binding == null) return@postDelayed
                webView = binding.viewstub.inflate() as WebView
                isWebViewInflated = true
                setupWebView()
                // This is set before loadContent so the toolbar shows the stop icon until
                // onPageFinished clears it.
                isRefreshing = true

                loadContent()
                updateToolbar()
            }, 100)


        }
    }

    override fun onPause() {
        super.onPause()

        if (isWebViewInflated) {
            webView.onPause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The `webView` reference is left as it is; clearing `isWebViewInflated` in onCreateView
        // is what prevents the old view from being used.
        _binding = null
    }


    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        webView.apply {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            with(settings) {
                javaScriptEnabled = true

                // The app cache setting is applied only on SDK 29 and below.
                if (Build.VERSION.SDK_INT <= 29) {
                    setAppCacheEnabled(true)
                }
            }

            webViewClient = object : WebViewClient() {
                // The string overload serves older platforms and the request overload serves newer
                // ones; both delegate to handleUri, where returning true cancels the WebView's own
                // load.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return handleUri(url?.toUri())
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    return handleUri(request?.url)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // A finished page ends the refreshing state, so the icon returns to refresh
                    // and the back and forward buttons are rechecked.
                    isRefreshing = false
                    updateToolbar()
                    Log.d(TAG, "onPageFinished: $url")
                    super.onPageFinished(view, url)
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    updateToolbar()
                    updateProgressbar(newProgress)
                    super.onProgressChanged(view, newProgress)
                }
            }
        }
    }

    fun setupToolbar() {
        if (configuration.disableToolbar) {
            binding.toolbar.visibility = View.GONE
        }

        // The share button is hidden when there is no url, because shareUrl builds both of its
        // intents from it.
        if (configuration.disableSharing || configuration.url == null) {
            binding.navShare.visibility = View.GONE
        }
    }

    private fun applyTheme() {
        theme.getStyle("webview_title_label")?.let {
            binding.title.setStyle(it)
        }

        theme.getStyle("webview_toolbar")?.let {
            it.borderColor?.let {
                binding.separator.setBackgroundColor(it)
            }

            it.backgroundColor?.let {
                binding.toolbar.setBackgroundColor(it)
            }
        }

        theme.getStyle("webview_toolbar_buttons")?.let {
            it.backgroundColor?.let {
                binding.navBack.imageTintList = ColorStateList.valueOf(it)
                binding.navForward.imageTintList = ColorStateList.valueOf(it)
                binding.navRefresh.imageTintList = ColorStateList.valueOf(it)
                binding.navShare.imageTintList = ColorStateList.valueOf(it)

            }
        }
    }

    private fun loadContent() {
        configuration.run {
            when {
                // A url takes precedence over html; when both are null, nothing is loaded.
                url != null -> {
                    webView.loadUrl(url.toString())
                }

                html != null -> {
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                }
            }
        }
    }

    private fun handleUri(url: Uri?): Boolean {
        // Every navigation attempt, including ones refused below, marks the fragment as loading
        // and refreshes the toolbar.
        isRefreshing = true

        updateToolbar()

        // A null Uri returns false, which leaves the load to the WebView.
        url ?: return false

        // For example, a "tel" link falls to the else branch and opens an ACTION_VIEW activity,
        // while an "https" link returns false and loads in place.
        return when (url.scheme) {
            "http", "https", null -> {
                Log.d(TAG, "common url captured: $url")
                false
            }
            // This branch is checked after the null case, so a scheme-less Uri never reaches it,
            // even when appScheme is null.
            appScheme -> {
                Log.d(TAG, "appScheme captured: $url")
                true
            }
            else -> {
                Log.d(TAG, "uncommon url captured: $url")
                try {
                    Intent(Intent.ACTION_VIEW).also {
                        it.data = url
                        startActivity(it)
                    }
                    true
                } catch (e: ActivityNotFoundException) {
                    Log.d(TAG, "Activity not found")
                    // When no app can handle the scheme, returning false lets the WebView try to
                    // load the link itself.
                    false
                }
            }
        }
    }

    private fun updateToolbar() {
        // WebView callbacks can arrive after onDestroyView, so toolbar updates happen only while a
        // binding exists.
        _binding?.let {
            // Back and forward are updated only once the WebView exists, because `webView` is
            // lateinit.
            if (isWebViewInflated) {
                toggleButton(binding.navBack, webView.canGoBack())
                toggleButton(binding.navForward, webView.canGoForward())
            }

            when (isRefreshing) {
                false -> {
                    binding.navRefresh.setImageResource(R.drawable.ic_baseline_refresh_24)
                }

                true -> {
                    binding.navRefresh.setImageResource(R.drawable.ic_baseline_close_24)
                }
            }
        }
    }

    private fun updateProgressbar(newProgress: Int) {
        _binding?.let {

            when (newProgress) {
                // The bar hides at 100 and is shown for any other value, such as 40 during a load.
                100 -> {
                    binding.progressbar.visibility = View.GONE
                }
                else -> {
                    if (binding.progressbar.visibility != View.VISIBLE) {
                        binding.progressbar.visibility = View.VISIBLE
                    }
                }
            }

            // Progress is animated only on platforms above N; older ones set the value directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                binding.progressbar.setProgress(newProgress, true)
            else
                binding.progressbar.progress = newProgress
        }
    }

    private fun toggleButton(toggleButton: ImageView, enabled: Boolean) {
        // Alpha changes only when the enabled state flips, to 1 when enabled and 0.5 when
        // disabled.
        if (toggleButton.isEnabled != enabled) {
            toggleButton.alpha = when (enabled) {
                true -> 1f
                false -> .5f
            }
        }
        toggleButton.isEnabled = enabled
    }

    private fun shareUrl() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, configuration.url.toString())
        }

        // This ACTION_VIEW intent is passed as an initial intent, so apps that can open the url
        // appear in the chooser beside the share targets.
        val intent2 = Intent(Intent.ACTION_VIEW).apply {
            data = configuration.url
        }

        val shareIntent =
            Intent.createChooser(sendIntent, "Open in...").putExtra(
                Intent.EXTRA_INITIAL_INTENTS, arrayOf(intent2)
            )

        startActivity(shareIntent)
    }
}
