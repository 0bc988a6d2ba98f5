/*
 * Checks the maps module: the list grouped under category headings, a map's detail with its spots,
 * search filtering, and a deep link that carries a map token. openNorthCampus takes the step that
 * opens the list as a lambda. This lets the landscape test enter through a signed-in dashboard and
 * still reuse the same tap into North campus's detail. The screen is read back through App.texts,
 * App.find and App.fragment.
 */
package com.melralor.map

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.melralor.core.implementations.Router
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MapTest {

    /** Opens the list ([open]), then North campus's detail, and waits for its first spot. */
    private fun openNorthCampus(open: () -> Unit = { StudentStart.open("upc://maps/show", "maps") }) {
        // The list counts as ready once North campus's name shows; the headings and rows are then
        // checked together.
        open()
        App.waitUntil { App.texts().contains("North campus") }
        assertTrue(App.texts().containsAll(listOf("Campus", "North campus", "South campus", "Parking", "Visitor parking")))
        // The row is matched by its constraint id and by containing North campus's text, so the
        // tap lands on that campus and not on another row with the same id.
        val row = App.find(App.current()!!.window.decorView) { it.id == R.id.constraint && App.texts(it).contains("North campus") }!!
        row.performClick()
        // The condition needs both the detail fragment and one of its spot names, so the
        // assertions after it see the spots loaded.
        App.waitUntil { App.fragment() is MapDetailFragment && App.texts().contains("Library") }
    }

    @Test
    fun listsMapsByCategoryAndOpensTheDetailWithItsSpots() {
        openNorthCampus()
        assertTrue(App.texts().containsAll(listOf("North campus", "Campus", "Library", "Cafeteria")))
    }

    @Config(qualifiers = "land")
    @Test
    fun inLandscapeTheSpotsListHasRoomBelowTheMap() {
        openNorthCampus {
            // Started as the login module starts the app, so the screen carries its header menu.
            StudentStart.signIn()
            Router.start(true)
            App.waitForScreen { it.moduleId == "dashboard" }
            Router.triggerDeeplink("upc://maps/show")
            App.waitForScreen { it.moduleId == "maps" }
        }
        val screen = App.current()!!
        // A positive height shows the spots list was given space below the map in landscape.
        assertTrue(screen.findViewById<View>(R.id.recyclerView).height > 0)
        // The landscape title takes the title style, the subtitle the smaller subtitle style.
        assertTrue(screen.findViewById<TextView>(R.id.title).textSize > screen.findViewById<TextView>(R.id.subTitle).textSize)
        // A tap on the map hides the header and the next one shows it again.
        screen.findViewById<View>(R.id.map_image).performClick()
        App.idle(500)
        // The wait after each tap lets the header change before its visibility is read.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.header_layout).visibility)
        screen.findViewById<View>(R.id.map_image).performClick()
        App.idle(500)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.header_layout).visibility)
    }

    @Test
    fun searchKeepsMatchingMapsFromThreeCharacters() {
        StudentStart.open("upc://maps/show", "maps")
        App.waitUntil { App.texts().contains("North campus") }
        val search = App.fragment() as SearchTextChangeListener
        // Three characters filter: sou keeps South campus and drops North campus.
        search.onSearchText("sou")
        App.idle(100)
        assertTrue(App.texts().contains("South campus"))
        assertFalse(App.texts().contains("North campus"))
        // Going back to two characters lifts the filter, and both campuses show again.
        search.onSearchText("so")
        App.idle(100)
        assertTrue(App.texts().containsAll(listOf("North campus", "South campus")))
    }

    @Test
    fun deepLinkedMapFetchesItsTokenAndShowsTheDetail() {
        // The context JSON is URL-encoded so it can travel as the context query parameter of the
        // deep link.
        val context = Uri.encode("""{"maps":{"mapToken":"MAPTOKEN1"}}""")
        StudentStart.open("upc://maps/showDetail?context=$context", "maps")
        // The link opens the detail directly, skipping the list.
        App.waitUntil { App.fragment() is MapDetailFragment && App.texts().contains("Gym") }
        assertTrue(App.texts().containsAll(listOf("South campus", "Campus", "Gym")))
        // The token from the link is sent as mapId in the latest map/list body.
        assertEquals("MAPTOKEN1", App.backend.posted("map/list").last().getString("mapId"))
    }
}
