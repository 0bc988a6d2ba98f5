package com.melralor.map

import android.net.Uri
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.map.templates.detail.ui.MapDetailFragment
import com.melralor.social.StudentStart
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapTest {

    @Test
    fun listsMapsByCategoryAndOpensTheDetailWithItsSpots() {
        StudentStart.open("upc://maps/show", "maps")
        App.waitUntil { App.texts().contains("North campus") }
        assertTrue(App.texts().containsAll(listOf("Campus", "North campus", "South campus", "Parking", "Visitor parking")))
        val row = App.find(App.current()!!.window.decorView) { it.id == R.id.constraint && App.texts(it).contains("North campus") }!!
        row.performClick()
        App.waitUntil { App.fragment() is MapDetailFragment && App.texts().contains("Library") }
        assertTrue(App.texts().containsAll(listOf("North campus", "Campus", "Library", "Cafeteria")))
    }

    @Test
    fun searchKeepsMatchingMapsFromThreeCharacters() {
        StudentStart.open("upc://maps/show", "maps")
        App.waitUntil { App.texts().contains("North campus") }
        val search = App.fragment() as SearchTextChangeListener
        search.onSearchText("sou")
        App.idle(100)
        assertTrue(App.texts().contains("South campus"))
        assertFalse(App.texts().contains("North campus"))
        search.onSearchText("so")
        App.idle(100)
        assertTrue(App.texts().containsAll(listOf("North campus", "South campus")))
    }

    @Test
    fun deepLinkedMapFetchesItsTokenAndShowsTheDetail() {
        val context = Uri.encode("""{"maps":{"mapToken":"MAPTOKEN1"}}""")
        StudentStart.open("upc://maps/showDetail?context=$context", "maps")
        App.waitUntil { App.fragment() is MapDetailFragment && App.texts().contains("Gym") }
        assertTrue(App.texts().containsAll(listOf("South campus", "Campus", "Gym")))
        assertEquals("MAPTOKEN1", App.backend.posted("map/list").last().getString("mapId"))
    }
}
