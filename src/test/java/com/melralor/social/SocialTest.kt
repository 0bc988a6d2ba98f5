/*
 * Opens the social module as a student through StudentStart, checks that accounts are listed under
 * their networks, and taps one account to confirm it opens in the in-app web view with that
 * account's address and title.
 */
package com.melralor.social

import com.melralor.core.ui.components.webView.MooWebViewEntity
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocialTest {

    @Test
    fun listsAccountsByNetworkAndOpensOneWithoutAppInTheWebView() {
        StudentStart.open("upc://social/show", "social")
        App.waitUntil { App.texts().contains("Campus Life") }
        // Filtering down to the known names leaves other screen texts out of the order check.
        val texts = App.texts()
        // Networks in first-seen order, each followed by its accounts.
        assertEquals(listOf("Facebook", "Campus Life", "Sports Club", "Twitter", "Campus News", "Instagram", "Campus Photos"),
            texts.filter { it in listOf("Facebook", "Campus Life", "Sports Club", "Twitter", "Campus News", "Instagram", "Campus Photos") })
        // The clickable row is the view with id constraint whose subtree contains the account
        // name, so the match is scoped to that one row.
        val row = App.find(App.current()!!.window.decorView) { it.id == R.id.constraint && App.texts(it).contains("Campus News") }!!
        row.performClick()
        App.waitUntil { App.fragment() is MooWebViewFragment }
        // The web view fragment gets its target as a serialized MooWebViewEntity under
        // "webViewEntity", so the URL and title are read back from its arguments.
        val entity = App.fragment()!!.arguments!!.getSerializable("webViewEntity") as MooWebViewEntity
        assertEquals("https://micro.example/campusnews", entity.url)
        assertEquals("Campus News", entity.title)
        assertTrue(App.texts().toString(), App.texts().contains("Twitter"))
    }
}
