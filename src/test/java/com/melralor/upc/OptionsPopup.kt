package com.melralor.upc

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The options popup of a detail screen (share by mail, more info in a browser), as announcements and news show it. */
object OptionsPopup {

    /** Opens the popup from the detail's options icon, shares and then opens more info; checks the intents the app starts. */
    fun shareAndMoreInfo(title: String, url: String) {
        val application = RuntimeEnvironmentHolder.application
        val options = App.fragment()!!.requireView().findViewById<View>(R.id.options)
        App.waitUntil { options.visibility == View.VISIBLE }
        // A device has a browser for the link.
        shadowOf(application.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })

        options.performClick()
        var popup = shadowOf(application).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.share).performClick()
        val chooser = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:", mail.dataString)
        assertEquals(title, mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n\n$url"))

        options.performClick()
        popup = shadowOf(application).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.more_info).performClick()
        val browser = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)
    }
}
