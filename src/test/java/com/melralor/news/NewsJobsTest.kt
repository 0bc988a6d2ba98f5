package com.melralor.news

import android.view.ViewGroup
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.news.templates.list.ui.NewsListFragment
import com.melralor.upc.App
import com.melralor.upc.OptionsPopup
import com.melralor.news.templates.detail.ui.NewsDetailListFragment
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The news jobs from the program's start, with the session in the "student" role and the screens
 * reached by `upc://news/…` links and the dashboard widget.
 */
@RunWith(RobolectricTestRunner::class)
class NewsJobsTest {

    /** Taps the card that shows [text], as a finger on it reaches the card's click listener. */
    private fun tapCard(text: String) {
        var view: android.view.View? = App.find(App.current()!!.window.decorView) { it is android.widget.TextView && it.text.toString() == text }
            ?: throw AssertionError("No '$text' on screen: ${App.texts()}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? android.view.View
        view!!.performClick()
        App.idle(200)
    }

    private fun startAs(role: String, link: String, screen: (MooActivity) -> Boolean): MooActivity {
        App.start()
        MooApplication.sessionManager.role = Role(role, role, "stub-token", role)
        com.melralor.core.implementations.Router.triggerDeeplink(link)
        return App.waitForScreen(condition = screen)
    }

    @Test
    fun listShowsTheNewsAndATapOpensTheDetail() {
        startAs("student", "upc://news/show") { it.moduleId == "news" && App.fragment(it) is NewsListFragment }
        App.waitUntil { App.texts().contains("New research centre opens on campus") }
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Campus wins sustainability award", "Research", "Campus")))
        tapCard("Campus wins sustainability award")
        App.waitUntil { App.fragment() is NewsDetailListFragment }
        assertTrue(App.texts().toString(), App.texts().contains("The campus received a national award for its green buildings."))
    }

    @Test
    fun detailFromALinkWithANewsToken() {
        val context = URLEncoder.encode("""{"news":{"newToken":"news-1"}}""", "UTF-8")
        startAs("student", "upc://news/showDetail?context=$context") { it.moduleId == "news" && App.fragment(it) is NewsDetailListFragment }
        App.waitUntil { App.texts().contains("New research centre opens on campus") }
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Communications office", "press@university.example", "Research Centre", "Engineering", "exam-calendar.pdf")))
        assertEquals("news-1", App.backend.posted("news/list").last().getString("newToken"))
    }

    @Test
    fun dashboardWidgetShowsTheNews() {
        val activity = startAs("student", "upc://news/show") { it.moduleId == "news" }
        val widget = Router.getWidget(MooEvent("news", "dashboardWidget"), null)!!
        val view = widget.getWidgetView(activity)!!
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
        App.waitUntil { App.texts(view).contains("New research centre opens on campus") }
    }

    private fun detail() {
        val context = URLEncoder.encode("""{"news":{"newToken":"news-1"}}""", "UTF-8")
        startAs("student", "upc://news/showDetail?context=$context") { it.moduleId == "news" && App.fragment(it) is NewsDetailListFragment }
        App.waitUntil { App.texts().contains("New research centre opens on campus") }
    }

    @Test
    fun aGalleryImageOfTheDetailOpensTheGallery() {
        detail()
        val gallery = App.fragment()!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.gallery_recycler_view)
        App.idle(200)
        // Nine images: five thumbnails and a tile that counts the four left.
        assertEquals(listOf("+4"), App.texts(gallery))
        gallery.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.gallery_image).performClick()
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "GalleryFragment" }
    }

    @Test
    fun theOptionsPopupSharesByMailAndOpensMoreInfo() {
        detail()
        OptionsPopup.shareAndMoreInfo("New research centre opens on campus", "https://www.university.example/news/research-centre")
    }
}
