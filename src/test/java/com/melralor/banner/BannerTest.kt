/*
 * Runs the banner dashboard widget under Robolectric. showWidget signs in as a student, gets the
 * widget Router builds for the banner module's dashboardWidget event, attaches its view to the
 * current activity's window, and waits for a list of three banners. One test follows the automatic
 * rotation from the first banner to the last and back to the first. The other taps the first
 * banner and expects the banner module's screen with a web view.
 */
package com.melralor.banner

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.social.StudentStart
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerTest {

    /** The dashboard's banner widget, built as the dashboard builds it, on screen. */
    private fun showWidget(): RecyclerView {
        StudentStart.signIn()
        val widget = Router.getWidget(MooEvent("banner", "dashboardWidget"), null)!!
        val activity = App.current()!!
        val view = widget.getWidgetView(activity)
        (activity.window.decorView as ViewGroup).addView(view, ViewGroup.LayoutParams(1080, 600))
        val list = App.find(view) { it.id == R.id.recycler_view } as RecyclerView
        // Waiting for a laid-out child as well as three items ensures position() has a visible
        // item to report.
        App.waitUntil { (list.adapter?.itemCount ?: 0) == 3 && list.childCount > 0 }
        return list
    }

    /**
     * Returns RecyclerView.NO_POSITION (-1) while no banner is fully visible, so the waits below
     * match only once a banner has settled.
     */
    private fun position(list: RecyclerView) =
        (list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

    @Test
    fun bannersAdvanceAfterEachExposureTimeAndWrapAround() {
        val list = showWidget()
        assertEquals(1, App.backend.posted("banner/list").size)
        assertEquals(0, position(list))
        // The first banner shows for 2 s, the second for 3 s, the third for 2 s.
        App.waitUntil(30000) { position(list) == 1 }
        App.waitUntil(30000) { position(list) == 2 }
        App.waitUntil(30000) { position(list) == 0 }
    }

    @Test
    fun internalBrowserBannerOpensTheWebView() {
        val list = showWidget()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        App.waitForScreen { it.moduleId == "banner" }
        App.waitUntil { App.fragment() is MooWebViewFragment }
        assertTrue(App.current()!!.moduleId == "banner")
    }
}
