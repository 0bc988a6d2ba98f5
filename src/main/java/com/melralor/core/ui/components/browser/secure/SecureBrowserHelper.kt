/*
 * Chooses an installed browser that supports Custom Tabs and builds an intent to open a URL with
 * it, falling back to InternalCustomTab when none is found. The package is picked once, at
 * construction: the default https handler if it exposes a CustomTabsService, otherwise the only
 * supporting package, otherwise the first whitelisted one present, otherwise the first found.
 * getBrowserIntent can store the choice as a Browser in MooUserPreferences under "appSsoBrowser",
 * and the companion's getSavedBrowserIntent rebuilds an intent from that record without needing an
 * instance.
 */
package com.melralor.core.ui.components.browser.secure

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsIntent
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooUserPreferences
import com.melralor.core.ui.components.browser.Browser
import com.melralor.core.ui.components.browser.BrowserType
import com.melralor.core.ui.components.browser.InternalCustomTab
import java.util.ArrayList

/**
 * When setAsDefaultBrowser is true, each getBrowserIntent call overwrites the stored browser.
 */
class SecureBrowserHelper(private val context: Context, private val setAsDefaultBrowser: Boolean = false) {

    val pm = context.packageManager

    /**
     * Order is priority: getBestClient returns the first entry here that is among the compatible
     * packages.
     */
    private val clientWhitelist = listOf(
        "com.android.chrome",
        "org.mozilla.firefox",
        "com.sec.android.app.sbrowser",
        "com.huawei.browser"
    )

    private val browserIntent = Intent().apply {
        action = Intent.ACTION_VIEW
        // An https URI with an empty host serves as a generic web-link probe for finding browsers.
        data = Uri.fromParts("https", "", null)
    }

    /**
     * Kotlin initializes properties in declaration order, so pm must stay declared above this
     * line; getPackageNameToUse would otherwise see it as null.
     */
    private val packageName: String? = getPackageNameToUse()

    /**
     * Returns the installed version code, or -1 when the package is not found; below P the int
     * versionCode is widened to Long.
     */
    fun getPackageNameVersionCode(packageName: String) = try {
        val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            packageInfo.versionCode.toLong()
        } else {
            packageInfo.longVersionCode
        }
    } catch (e: PackageManager.NameNotFoundException) {
        MooLog.d(TAG, "Package: '$packageName' not found")
        -1L
    }

    private fun getPackageNameToUse(): String? {

        val browserIntent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.fromParts("https", "", null)
        }

        val defaultViewHandlerInfo = pm.resolveActivity(browserIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        // The default handler is used only if it also offers a Custom Tabs service; otherwise
        // every handler is scanned.
        if (defaultViewHandlerInfo != null && supportsCustomTabs(defaultViewHandlerInfo)) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
        }

        MooLog.d(TAG, "default package: ${defaultViewHandlerInfo?.activityInfo?.packageName}")

        if (defaultViewHandlerPackageName != null) {
            return defaultViewHandlerPackageName
        } else {
            val packagesSupportingCustomTabs = getPackagesSupportingCustomTabs(browserIntent)

            when {
              packagesSupportingCustomTabs.size == 1 -> return packagesSupportingCustomTabs[0].activityInfo.packageName
              packagesSupportingCustomTabs.isEmpty() -> return null
              else -> return getBestClient(packagesSupportingCustomTabs)
            }
        }
    }

    private fun getPackagesSupportingCustomTabs(intent: Intent): List<ResolveInfo> {

        val resolveInfos = ArrayList<ResolveInfo>()
        // On M and above MATCH_ALL asks the platform not to filter the results, so more candidate
        // handlers are returned.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PackageManager.MATCH_ALL
        else
            PackageManager.MATCH_DEFAULT_ONLY

        for (info in pm.queryIntentActivities(intent, flag)) {
            if (supportsCustomTabs(info)) {
                resolveInfos.add(info)
                MooLog.d(TAG, "'${info.activityInfo.packageName}' supports custom tabs.")
            }
        }
        return resolveInfos
    }

    /**
     * Builds a service intent with the Custom Tabs action limited to the candidate's package; a
     * non-null resolveService result means that package declares the service.
     */
    private fun supportsCustomTabs(resolveInfo: ResolveInfo): Boolean {
        // Do they have a service to handle custom tab intents
        val packageManager = context.packageManager
        val serviceIntent = Intent().apply {
            action = "android.support.customtabs.action.CustomTabsService"
            setPackage(resolveInfo.activityInfo.packageName)
        }
        val resolveInfoService = packageManager.resolveService(serviceIntent, 0)
        return resolveInfoService != null
    }

    /**
     * Reached only with two or more candidates, so first() always has an element. For
     * [org.mozilla.firefox, com.android.chrome], whitelist order tests chrome first and returns
     * it; with no whitelisted match, the first candidate wins.
     */
    private fun getBestClient(compatibleBrowsers: List<ResolveInfo>): String {
        for (browser in clientWhitelist) {
            if (compatibleBrowsers.any { it.activityInfo.packageName == browser }) {
                return browser
            }
        }
        return compatibleBrowsers.first().activityInfo.packageName
    }

    fun checkPackageName(packageName: String): Boolean {

        val resolveInfo = pm.resolveActivity(browserIntent, 0)
        if (resolveInfo != null && supportsCustomTabs(resolveInfo)) {
            return true
        }
        return false
    }

    /**
     * With a chosen package it returns a Custom Tabs intent aimed at it; otherwise an explicit
     * intent for InternalCustomTab carrying the scheme extra and url. scheme is used only on that
     * fallback path.
     */
    fun getBrowserIntent(url: Uri, scheme: String? = null): Intent {

        val intent: Intent

        if (packageName != null) {
            // Stored as SYSTEM, so getSavedBrowserIntent later rebuilds a Custom Tabs intent for
            // this package.
            if (setAsDefaultBrowser) Browser(packageName, type = BrowserType.SYSTEM).saveAsDefault()
            intent = getCustomTabsIntent(url, packageName).intent
        } else {
            intent = Intent()
            // Stored as INTERNAL with the class name, so the saved record can target
            // InternalCustomTab explicitly through setClassName.
            if (setAsDefaultBrowser) Browser(context.packageName, InternalCustomTab::class.java.name, BrowserType.INTERNAL).saveAsDefault()
            intent.setClass(context, InternalCustomTab::class.java)
            intent.putExtra(InternalCustomTab.KEY_SCHEME, scheme)
            intent.data = url
        }

        return intent
    }

    /**
     * Writes under the same "appSsoBrowser" key that getSavedBrowserIntent reads back.
     */
    private fun Browser.saveAsDefault() {
        MooLog.d(TAG, "Saving '${this@SecureBrowserHelper.packageName}' as default browser.")
        MooUserPreferences().saveData("appSsoBrowser", this)
    }

    companion object {

        const val TAG = "SecureBrowserHelper"

        /**
         * The title is hidden, and setting the package sends the intent to that browser instead of
         * letting the system pick a handler.
         */
        private fun getCustomTabsIntent(url: Uri, packageName: String): CustomTabsIntent {

            val builder = CustomTabsIntent.Builder()
            builder.setShowTitle(false)
            val customTabsIntent = builder.build()
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.intent.data = url
            return customTabsIntent
        }

        /**
         * Returns null when nothing is stored or the stored type is null; an INTERNAL record
         * without a class name gives an intent with no component, only the extra and data.
         */
        fun getSavedBrowserIntent(url: Uri, scheme: String? = null): Intent? {

            var intent: Intent? = null
            val browser = MooUserPreferences().getValue("appSsoBrowser") as Browser?

            if (browser != null) browser.type?.let {
                when(it) {
                    BrowserType.INTERNAL -> {
                        MooLog.d(TAG, "Getting intent from '${browser.packageName}.${browser.className}'.")
                        intent = Intent().apply {
                            browser.className?.let { className -> setClassName(browser.packageName, className) }
                            putExtra(InternalCustomTab.KEY_SCHEME, scheme)
                            data = url
                        }
                    }
                    BrowserType.SYSTEM -> {
                        MooLog.d(TAG, "Getting intent from '${browser.packageName}'.")
                        intent = getCustomTabsIntent(url, browser.packageName).intent
                    }
                }
            }
            return intent
        }
    }
}
