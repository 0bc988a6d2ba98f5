package com.melralor.bookings

import android.graphics.Rect
import android.widget.TextView
import com.melralor.social.StudentStart
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BookingsTest {

    /** From the start, signed in as a student (as the login module sets the role), to a deep link. */
    private fun open(link: String) {
        StudentStart.open(link, "bookings")
        App.waitUntil { App.texts().contains("Group study room 3") }
    }

    // A tall phone: both categories' rows are laid out.
    @Config(qualifiers = "h1000dp")
    @Test
    fun showsBookingsByCategoryFromTheBackend() {
        open("upc://bookings/show")
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Study rooms", "Sports spaces", "Group study room 3", "Tennis court 1", "North campus library", "LIB-2-03", "Confirmed")))
        assertEquals(1, App.backend.posted("reservation/list").size)
        // A row shows all of its texts, down to the end time and the status.
        val status = App.find(App.current()!!.window.decorView) { it.id == R.id.statusLabel && (it as TextView).text == "Confirmed" }!!
        val shown = Rect()
        assertTrue(status.getGlobalVisibleRect(shown) && shown.height() == status.height)
    }

    @Test
    fun searchFiltersFromThreeCharacters() {
        open("upc://bookings/show")
        val fragment = App.fragment() as com.melralor.core.ui.components.searchview.SearchTextChangeListener
        fragment.onSearchText("te")
        App.idle(100)
        assertTrue(App.texts().contains("Group study room 3"))
        // No state panel (here the empty one, styled for the search) covers the list.
        assertNull(App.find(App.current()!!.window.decorView) { it.id == R.id.empty_message })
        fragment.onSearchText("ten")
        App.idle(100)
        assertTrue(App.texts().contains("Tennis court 1"))
        assertFalse(App.texts().contains("Group study room 3"))
        // A category name match keeps the whole category.
        fragment.onSearchText("study")
        App.idle(100)
        assertTrue(App.texts().containsAll(listOf("Group study room 3", "Silent room")))
        assertFalse(App.texts().contains("Tennis court 1"))
    }
}
