/*
 * Opens the public dashboard by deeplink, with nobody signed in, against App.backend. It checks
 * that the served banners and a footer are listed after a single public/dashboard post, that the
 * first banner opens the login module's selection list, and that an error answer shows the error
 * view with the theme's errorList string. The error test clears its override in finally.
 */
package com.melralor.publicdashboard

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melralor.upc.App
import com.melralor.upc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicDashboardTest {

    @Test
    fun showsTheBannersItWasServed() {
        // App.start returns the started activity.
        val screen = App.start("upc://publicdashboard/show")
        App.waitForScreen { it.moduleId == "publicdashboard" }
        // The screen value is unused; the list is read from the current activity.
        val list = screen.let { App.current()!!.findViewById<RecyclerView>(R.id.list_recyclerview) }
        // Waits until the served data has filled the list.
        App.waitUntil { list.adapter!!.itemCount > 0 }
        // Two banners and the footer.
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(App.texts().contains("Sign in"))
        // The screen requested its data exactly once.
        assertEquals(1, App.backend.posted("public/dashboard").size)
    }

    @Test
    fun theCampusBannerOpensTheCampusPicker() {
        App.start("upc://publicdashboard/show")
        App.waitForScreen { it.moduleId == "publicdashboard" }
        val list = App.current()!!.findViewById<RecyclerView>(R.id.list_recyclerview)
        // Waits until the first row is bound before clicking it.
        App.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        App.waitUntil { App.fragment() is com.melralor.loginws.templates.list.ui.SelectionListFragment }
    }

    @Test
    fun anErrorAnswerGivesTheErrorState() {
        // Set before start, so the first load already fails.
        App.backend.answers["public/dashboard"] = 500 to """{"response":{"error":{"code":"500","message":"Dashboard unavailable"}}}"""
        try {
            App.start("upc://publicdashboard/show")
            App.waitForScreen { it.moduleId == "publicdashboard" }
            // The error view becomes visible once the failed answer is handled.
            App.waitUntil { App.current()!!.findViewById<View>(R.id.error_message)?.visibility == View.VISIBLE }
            // The expected text comes from MooResources, so it follows the theme's errorList
            // string.
            assertTrue(App.texts().toString(), App.texts().contains(com.melralor.core.implementations.theme.MooResources.getMooString("errorList")))
        } finally {
            App.backend.answers.clear()
        }
    }
}
