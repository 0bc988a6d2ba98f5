/*
 * Tests the news module with Robolectric from the program's start: the list and its detail, a date
 * filter kept across a reopened list, a detail reached by a token in a link, the dashboard widget,
 * the gallery and the options popup. startAs starts the program, gives the session a role, follows
 * a deep link and waits for a screen that passes the given check. tapCard finds a text on screen
 * and clicks the nearest view around it that has a click listener. One test replaces the news/list
 * answer with edited stub data and removes the override in finally.
 */
package com.melralor.news

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.news.templates.list.ui.NewsListFragment
import com.melralor.upc.App
import com.melralor.upc.OptionsPopup
import com.melralor.news.templates.detail.ui.NewsDetailListFragment
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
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
        // Looks for a TextView whose whole text equals the given one in the current activity. If
        // none exists, the error lists the texts on screen.
        var view: android.view.View? = App.find(App.current()!!.window.decorView) { it is android.widget.TextView && it.text.toString() == text }
            ?: throw AssertionError("No '$text' on screen: ${App.texts()}")
        // Climbs the parents until one has a click listener. If none has one, view ends null and
        // the !! below throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? android.view.View
        view!!.performClick()
        // Gives the click's work time to run before the caller checks the screen.
        App.idle(200)
    }

    private fun startAs(role: String, link: String, screen: (MooActivity) -> Boolean): MooActivity {
        App.start()
        // The one role string fills the id, name and type fields of the Role alike.
        MooApplication.sessionManager.role = Role(role, role, "stub-token", role)
        // The link goes to the Router after the program has started, not as part of App.start.
        com.melralor.core.implementations.Router.triggerDeeplink(link)
        return App.waitForScreen(condition = screen)
    }

    @Test
    fun listShowsTheNewsAndATapOpensTheDetail() {
        // The check needs both the news module and the list fragment, so a news screen of another
        // type does not match.
        startAs("student", "upc://news/show") { it.moduleId == "news" && App.fragment(it) is NewsListFragment }
        App.waitUntil { App.texts().contains("New research centre opens on campus") }
        // Besides titles, the cards show the category names.
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Campus wins sustainability award", "Research", "Campus")))
        tapCard("Campus wins sustainability award")
        App.waitUntil { App.fragment() is NewsDetailListFragment }
        assertTrue(App.texts().toString(), App.texts().contains("The campus received a national award for its green buildings."))
    }

    @Test
    fun aDateFilterAppliedFromThePanelStaysAppliedWhenTheListOpensAnew() {
        // The first news item is published now; the other stays in November.
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs").isDirectory }
        // The stub's {{base}} placeholder is replaced with the stub backend's address, so its
        // links point there.
        val data = JSONObject(File(root, "stubs/backend/data/news/list.json").readText().replace("{{base}}", App.backend.base))
        // Publishing the first item now, in UTC, is what lets the TODAY filter keep it.
        data.getJSONArray("list").getJSONObject(0).put("publishedDate", utc.format(Date()))
        App.backend.answers["news/list"] = 200 to JSONObject().put("response", JSONObject().put("data", data)).toString()
        try {
            startAs("student", "upc://news/show") { it.moduleId == "news" && App.fragment(it) is NewsListFragment }
            App.waitUntil { App.texts().contains("Campus wins sustainability award") }
            val list = App.fragment() as NewsListFragment
            // Looks only inside the fragment's list, so texts in the filter panel do not count.
            // Names come back in this fixed order.
            fun shown(fragment: NewsListFragment) = App.idle(200).let { listOf("New research centre opens on campus", "Campus wins sustainability award").filter { App.texts(fragment.requireView().findViewById<RecyclerView>(R.id.news_list_recyclerview)).contains(it) } }
            list.requireView().findViewById<View>(R.id.filter_button).performClick()
            App.idle(200)
            val logic = list.javaClass.getDeclaredField("filterLogic").apply { isAccessible = true }.get(list) as FilterViewCommunication
            val today = list.getSaveFilterData("list")
            // The last group holds the dates, and only TODAY is left selected.
            today.filterList.last().filters.forEach { it.isSelected = it.id == "TODAY" }
            logic.filterAction(false, today)
            assertEquals(listOf("New research centre opens on campus"), shown(list))
            // Applied from the panel, the filter is kept: the list opened anew comes filtered by it.
            list.requireView().findViewById<View>(R.id.filter_button).performClick()
            App.idle(200)
            // Applying from the panel is the step that stores the filter.
            list.requireView().findViewById<View>(R.id.filter_news_layout).findViewById<View>(R.id.apply_text).performClick()
            Router.triggerDeeplink("upc://news/show")
            // !== list requires a new fragment instance, so the check is on the reopened list and
            // not the old one.
            App.waitUntil { App.fragment() is NewsListFragment && App.fragment() !== list && App.texts().contains("New research centre opens on campus") }
            assertEquals(listOf("New research centre opens on campus"), shown(App.fragment() as NewsListFragment))
        } finally {
            App.backend.answers.remove("news/list")
        }
    }

    @Test
    fun detailFromALinkWithANewsToken() {
        // The context JSON is URL-encoded so it travels as one query parameter.
        val context = URLEncoder.encode("""{"news":{"newToken":"news-1"}}""", "UTF-8")
        startAs("student", "upc://news/showDetail?context=$context") { it.moduleId == "news" && App.fragment(it) is NewsDetailListFragment }
        App.waitUntil { App.texts().contains("New research centre opens on campus") }
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Communications office", "press@university.example", "Research Centre", "Engineering", "exam-calendar.pdf")))
        // The detail loads by posting the link's token to news/list.
        assertEquals("news-1", App.backend.posted("news/list").last().getString("newToken"))
    }

    @Test
    fun dashboardWidgetShowsTheNews() {
        val activity = startAs("student", "upc://news/show") { it.moduleId == "news" }
        val widget = Router.getWidget(MooEvent("news", "dashboardWidget"), null)!!
        // The widget's view is built against the news activity and attached to its content, so it
        // is laid out and drawn.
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
        // The gallery fragment is matched by its simple class name.
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "GalleryFragment" }
    }

    @Test
    fun theOptionsPopupSharesByMailAndOpensMoreInfo() {
        detail()
        OptionsPopup.shareAndMoreInfo("New research centre opens on campus", "https://www.university.example/news/research-centre")
    }
}
