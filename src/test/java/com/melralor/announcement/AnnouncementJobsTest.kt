/*
 * Runs the announcement module's user flows end to end on Robolectric: the list with its search
 * and filters, detail opened from a link or a card, the dashboard and subject widgets, the route
 * to a subject screen, and creating an announcement. Each test boots through startAs, which sets
 * the session role before firing a deep link and then waits for the expected screen. Checks
 * combine visible texts with the request bodies App.backend recorded per endpoint. Filter and
 * widget state that has no public accessor is reached by reflection on private fields.
 */
package com.melralor.announcement

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melralor.announcement.module.AnnouncementModuleController
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.templates.createAnnouncement.ui.CreateAnnouncementFragment
import com.melralor.announcement.templates.list.ui.AnnouncementListFragment
import com.melralor.announcement.widgets.subjectsWidget.ui.AnnouncementSubjectsWidgetAdapter
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.subjects.templates.detail.ui.SubjectDetailFragment
import com.melralor.upc.App
import com.melralor.upc.OptionsPopup
import com.melralor.announcement.templates.detail.ui.AnnouncementDetailListFragment
import com.melralor.upc.RuntimeEnvironmentHolder
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The announcement jobs from the program's start: the app boots (public role), the session takes
 * the "student" role (the "professor" one to create) as sign-in leaves it, and the screens are reached by `upc://announcements/…`
 * links, the dashboard widget and the subject widget's create action.
 */
@RunWith(RobolectricTestRunner::class)
class AnnouncementJobsTest {

    /** Taps the card that shows [text], as a finger on it reaches the card's click listener. */
    private fun tapCard(text: String) {
        // Unlike Attendance.tap, the match does not check isShown, so the first matching text in
        // tree order wins, visible or not.
        var view: android.view.View? = App.find(App.current()!!.window.decorView) { it is android.widget.TextView && it.text.toString() == text }
            ?: throw AssertionError("No '$text' on screen: ${App.texts()}")
        // Climbs to the first ancestor with a click listener, since the card rather than its text
        // handles the tap.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? android.view.View
        view!!.performClick()
        App.idle(200)
    }

    private fun startAs(role: String, link: String, screen: (MooActivity) -> Boolean): MooActivity {
        App.start()
        // The role name fills the first, second and fourth fields, with a fixed token third. It is
        // set after start and before the link, so the screen the link opens already has this role.
        MooApplication.sessionManager.role = Role(role, role, "stub-token", role)
        com.melralor.core.implementations.Router.triggerDeeplink(link)
        // Returns the activity whose current screen first satisfies the predicate.
        return App.waitForScreen(condition = screen)
    }

    /**
     * Defaults to the student role. The wait on the first title means callers start with the list
     * already loaded.
     */
    private fun listScreen(role: String = "student") = startAs(role, "upc://announcements/show") {
        it.moduleId == "announcements" && App.fragment(it) is AnnouncementListFragment
    }.also { App.waitUntil { App.texts().contains("Library opens late during exams") } }

    private fun shownTitles(): List<String> {
        val recycler = App.fragment()!!.requireView().findViewById<RecyclerView>(R.id.announcement_list_recyclerview)
        // Idling first lets a search or filter that was just applied redraw the list before rows
        // are read.
        App.idle(200)
        // Reads the holder at every adapter position, so each row must be laid out. texts.first
        // throws if a row shows neither known title.
        return (0 until recycler.adapter!!.itemCount).map { position ->
            App.texts(recycler.findViewHolderForAdapterPosition(position)!!.itemView)
        }.map { texts -> texts.first { it in TITLES } }
    }

    @Test
    fun listShowsTheCardsOfTheBackendList() {
        listScreen()
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Library opens late during exams", "Indoor football tournament", "Academic", "Sports")))
        // At least one list request must have been posted to the backend.
        assertTrue(App.backend.posted("announcements/list").isNotEmpty())
    }

    @Test
    fun searchStartsAtThreeCharactersAndMatchesTitleDescriptionCategoryAndAddress() {
        listScreen()
        // The SearchView wraps its EditText, which is found inside it and typed into directly.
        val search = App.find(App.fragment()!!.requireView().findViewById<SearchView>(R.id.search_announcement)) { it is EditText } as EditText
        search.setText("fo")
        // "fo" is shorter than three characters, so both items stay, in TITLES order.
        assertEquals(TITLES, shownTitles())
        search.setText("football")
        assertEquals(listOf("Indoor football tournament"), shownTitles())
        // "midnight" and "campus avenue" are in neither title, so these matches come through the
        // other fields the test name lists.
        search.setText("midnight")
        assertEquals(listOf("Library opens late during exams"), shownTitles())
        // "sports" matches the "Sports" category label, ignoring case.
        search.setText("sports")
        assertEquals(listOf("Indoor football tournament"), shownTitles())
        search.setText("campus avenue")
        assertEquals(listOf("Library opens late during exams"), shownTitles())
        search.setText("")
        assertEquals(TITLES, shownTitles())
    }

    @Test
    fun filterByServerCategoryAndByDate() {
        listScreen()
        val fragment = App.fragment() as AnnouncementListFragment
        App.fragment()!!.requireView().findViewById<android.view.View>(R.id.filter_button).performClick()
        App.idle(200)
        val filterLayout = fragment.requireView().findViewById<FilterLayout>(R.id.filter_announcement_layout)
        assertEquals(android.view.View.VISIBLE, filterLayout.visibility)
        // filterLogic is private, so it is read by reflection to apply selections without tapping
        // each chip.
        val logic = fragment.javaClass.getDeclaredField("filterLogic").apply { isAccessible = true }.get(fragment) as FilterViewCommunication

        // The server's category list comes first, the date ranges last.
        val sports = fragment.getSaveFilterData("list")
        // Group 0 holds the server's categories, with ids in the server's order. Group 1 holds the
        // date ranges, whose ids include TODAY and ANYTIME.
        assertEquals(listOf("academic", "sports"), sports.filterList[0].filters.map { it.id })
        sports.filterList[0].filters.first { it.id == "sports" }.isSelected = true
        logic.filterAction(false, sports)
        assertEquals(listOf("Indoor football tournament"), shownTitles())

        // "Today" keeps only what was published today: the November item is left out.
        val today = fragment.getSaveFilterData("list")
        // Categories are cleared so that only the date range acts.
        today.filterList[0].filters.forEach { it.isSelected = false }
        today.filterList[1].filters.forEach { it.isSelected = it.id == "TODAY" }
        logic.filterAction(false, today)
        // Only the November item's absence is asserted, since whether the other item passes
        // depends on its date relative to the day of the run.
        assertFalse(shownTitles().contains("Indoor football tournament"))

        // A filter applied from the panel is kept: the list opened anew comes filtered by it.
        val sportsAgain = fragment.getSaveFilterData("list")
        sportsAgain.filterList[0].filters.forEach { it.isSelected = it.id == "sports" }
        sportsAgain.filterList[1].filters.forEach { it.isSelected = it.id == "ANYTIME" }
        // The selection is set through filterAction, then the panel is reopened and its apply
        // button pressed with that selection in place.
        logic.filterAction(false, sportsAgain)
        fragment.requireView().findViewById<android.view.View>(R.id.filter_button).performClick()
        App.idle(200)
        filterLayout.findViewById<android.view.View>(R.id.apply_text).performClick()
        Router.triggerDeeplink("upc://announcements/show")
        // The wait needs a new fragment instance, not the old one, and its data loaded.
        App.waitUntil { App.fragment() is AnnouncementListFragment && App.fragment() !== fragment && App.texts().contains("Indoor football tournament") }
        assertEquals(listOf("Indoor football tournament"), shownTitles())
    }

    @Test
    fun detailFromALinkWithAnAnnouncementToken() {
        // The context parameter is URL-encoded JSON naming the announcement token. The module
        // posts that token to announcements/list, as checked below.
        val context = URLEncoder.encode("""{"announcements":{"annToken":"ann-1"}}""", "UTF-8")
        startAs("student", "upc://announcements/showDetail?context=$context") {
            it.moduleId == "announcements" && App.fragment(it) is AnnouncementDetailListFragment
        }
        App.waitUntil { App.texts().contains("Library opens late during exams") }
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Library services", "library@university.example", "+34 900 000 001", "Central Library", "Academic", "Exams", "exam-calendar.pdf")))
        assertEquals("ann-1", App.backend.posted("announcements/list").last().getString("annToken"))
        // A gallery image opens the gallery template (core's gallery screen), also when an image has no tooltip.
        val gallery = App.fragment()!!.requireView().findViewById<RecyclerView>(R.id.gallery_recycler_view)
        App.idle(200)
        // Six images: six thumbnails and no count of hidden ones.
        assertEquals(listOf<String>(), App.texts(gallery))
        gallery.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.gallery_image).performClick()
        // Compared by simple name, so the gallery fragment class is never imported.
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "GalleryFragment" }
    }

    @Test
    fun theDetailsOptionsPopupSharesByMailAndOpensMoreInfo() {
        val context = URLEncoder.encode("""{"announcements":{"annToken":"ann-1"}}""", "UTF-8")
        startAs("student", "upc://announcements/showDetail?context=$context") {
            it.moduleId == "announcements" && App.fragment(it) is AnnouncementDetailListFragment
        }
        App.waitUntil { App.texts().contains("Library opens late during exams") }
        // OptionsPopup.shareAndMoreInfo is given the title and link that the popup's actions are
        // expected to use.
        OptionsPopup.shareAndMoreInfo("Library opens late during exams", "https://www.university.example/library")
    }

    @Test
    fun detailFromACard() {
        listScreen()
        tapCard("Indoor football tournament")
        App.waitUntil { App.fragment() is AnnouncementDetailListFragment }
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Indoor football tournament", "Sign up your team for the winter tournament.", "Sports office")))
    }

    @Test
    fun dashboardWidgetPagesTheCards() {
        val activity = listScreen()
        // A null context asks the router for the dashboard widget. Its view is attached to the
        // activity's content so it gets laid out and its texts can be read.
        val widget = Router.getWidget(MooEvent("announcements", "dashboardWidget"), null)!!
        val view = widget.getWidgetView(activity)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
        App.waitUntil { App.texts(view).contains("Library opens late during exams") }
        // The template that frames it hands back the widget's own view, laid in the frame.
        val template = WidgetTemplate().apply { inflate(activity, R.layout.announcement_detail_widget_view) }
        assertTrue(template.widget!!.parent != null && template.widget!!.findViewById<RecyclerView>(R.id.recycler_view) != null)
        // Two cards and, last, the card that goes to the module (widgetPageCount is 3).
        val pages = view.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(3, pages.adapter!!.itemCount)
        // Each scroll moves the pager to one page and idles, so that page is laid out before its
        // texts are read.
        pages.scrollToPosition(1)
        App.idle(200)
        assertTrue(App.texts(view).toString(), App.texts(view).contains("Indoor football tournament"))
        pages.scrollToPosition(2)
        App.idle(200)
        assertTrue(App.texts(view).toString(), App.texts(view).contains("Go to announcements"))
        pages.scrollToPosition(0)
        App.idle(200)
        // Back on page 0, a tap on the first card must open its detail.
        tapCard("Library opens late during exams")
        App.waitUntil { App.fragment() is AnnouncementDetailListFragment }
        App.waitUntil { App.texts().contains("Library services") }
    }

    @Test
    fun subjectWidgetListAndDetail() {
        val activity = listScreen()
        // The first field, "subj-42", is the token that reappears in the posted body and on the
        // subject screen.
        val subject = SubjectContext("subj-42", "Physics I", "PHY1", "lecture", "onsite")
        val widget = Router.getWidget(MooEvent("announcements", "subjectsWidget"), MooContext().apply { set("subject", subject) })!!
        val view = widget.getWidgetView(activity)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
        App.waitUntil { App.texts(view).contains("Lab session moved to Thursday") }
        // The subject widget posts its subject's token as mooSubjectToken.
        assertEquals("subj-42", App.backend.posted("announcements/subject").last().getString("mooSubjectToken"))
        val pages = view.findViewById<RecyclerView>(R.id.recycler_view)
        // Without a widgetPageCount every announcement shows, then the link.
        val announcements = widget.javaClass.getDeclaredField("list").apply { isAccessible = true }.get(widget) as List<*>
        (pages.adapter as AnnouncementSubjectsWidgetAdapter).loadItems(announcements.take(1).map { it as AnnouncementList }, null, false)
        // One item with a null page count gives the item plus the closing link, so 2 rows.
        assertEquals(2, pages.adapter!!.itemCount)
        (pages.adapter as AnnouncementSubjectsWidgetAdapter).loadItems(announcements.map { it as AnnouncementList }, 3, false)
        pages.scrollToPosition(pages.adapter!!.itemCount - 1)
        App.idle(200)
        // The dashboard builds its own announcements widget meanwhile, as when the user goes there and comes back.
        Router.getWidget(MooEvent("announcements", "dashboardWidget"), null)
        tapCard("Go to announcements")
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "AnnouncementSubjectListFragment" }
        App.waitUntil { App.texts().contains("Project deadline") }
        // Its category has a subcategory.
        tapCard("Project deadline")
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "AnnouncementSubjectDetailListFragment" }
        App.waitUntil { App.texts().contains("Hand in the final project before Friday.") }
        // Its attachment downloads and opens in a viewer through the app's file provider.
        shadowOf(RuntimeEnvironmentHolder.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        App.find(App.current()!!.window.decorView) { it.id == R.id.download_btn }!!.performClick()
        // Waits up to 10000 ms for the download to finish. Exactly one outgoing intent is then
        // expected: a VIEW of a content URI ending in the file's name.
        App.waitUntil(10000) { App.outside.isNotEmpty() }
        val viewer = App.outside.single()
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("content", viewer.data!!.scheme)
        assertTrue(viewer.data!!.path!!.endsWith("/syllabus.pdf"))
    }

    @Test
    fun goToSubjectOpensTheSubjectScreen() {
        listScreen()
        // What the subject widget's last card asks of the module, for the widget's subject.
        Router.getWidget(MooEvent("announcements", "subjectsWidget"), MooContext().apply { set("subject", SubjectContext("subj-42", "Physics I", "PHY1", "lecture", "onsite")) })
        (Router.getInstance("announcements") as AnnouncementModuleController).goToAnnouncementSubjectListViaWidgetClick()
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "AnnouncementSubjectListFragment" }
        App.fragment()!!.requireView().findViewById<android.view.View>(R.id.more_info_layout).performClick()
        // The more-info menu is a PopupWindow, reached through the application shadow. Its
        // go_to_subject item opens the subject screen.
        shadowOf(RuntimeEnvironmentHolder.application).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.go_to_subject).performClick()
        App.waitForScreen { it.moduleId == "subjects" && App.fragment(it) is SubjectDetailFragment }
        // The subject screen must carry the token of the subject the widget was built for.
        assertEquals("subj-42", (App.fragment() as SubjectDetailFragment).subject.subjectContext.token)
    }

    private fun openCreateForm(): CreateAnnouncementFragment {
        // Creating an announcement needs the professor role.
        listScreen("professor")
        val controller = Router.getInstance("announcements") as AnnouncementModuleController
        // What the subject widget's create button asks of the module.
        controller.openCreateAnnouncement(SubjectContext("subj-42", "Physics I", "PHY1", "lecture", "onsite"))
        App.waitUntil { App.fragment() is CreateAnnouncementFragment }
        return App.fragment() as CreateAnnouncementFragment
    }

    @Test
    fun createFormRequiresTitleThenDateThenDescription() {
        val form = openCreateForm().requireView()
        val title = form.findViewById<EditText>(R.id.ed_announcement_title)
        val description = form.findViewById<EditText>(R.id.ed_announcement_description)
        // With the form empty, the title error is the one that shows.
        App.click("Create announcement")
        assertTrue(App.texts().contains("This field is required"))
        assertEquals(android.view.View.VISIBLE, form.findViewById<android.view.View>(R.id.announcement_title_validation).visibility)
        title.setText("Exam review")
        App.click("Create announcement")
        // With a title, its error hides and the date error shows next, so errors are reported one
        // field at a time, in order.
        assertEquals(android.view.View.GONE, form.findViewById<android.view.View>(R.id.announcement_title_validation).visibility)
        assertEquals(android.view.View.VISIBLE, form.findViewById<android.view.View>(R.id.announcement_date_validation).visibility)
        // The date is written straight into the text view in its display format, bypassing the
        // pickers.
        form.findViewById<android.widget.TextView>(R.id.date).text = "15/01/2030 - 10:30 hrs"
        // A whitespace-only description still counts as missing.
        description.setText("   ")
        App.click("Create announcement")
        assertEquals(android.view.View.VISIBLE, form.findViewById<android.view.View>(R.id.description_validation).visibility)
        // None of the failed attempts may post anything.
        assertTrue(App.backend.posted("announcements/create").isEmpty())
    }

    @Test
    fun createPostsWhatWasTyped() {
        val fragment = openCreateForm()
        val form = fragment.requireView()
        form.findViewById<EditText>(R.id.ed_announcement_title).setText("Exam review")
        form.findViewById<EditText>(R.id.ed_announcement_description).setText("Bring your questions.")
        form.findViewById<android.view.View>(R.id.date).performClick()
        App.idle(100)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Months are zero-based, so 0 is January and the form shows 15/01/2030.
            updateDate(2030, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        App.idle(100)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(10, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        App.idle(100)
        assertTrue(App.texts().toString(), App.texts().any { it.startsWith("15/01/2030 - 10:30") })
        App.click("Create announcement")
        // Create first asks for confirmation in a dialog tagged CreateOrDiscardDialog. Its
        // "Create" text is tapped to send.
        val dialog = fragment.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog") as DialogFragment
        App.find(dialog.dialog!!.window!!.decorView) { it is android.widget.TextView && it.text.toString() == "Create" }!!.performClick()
        App.waitUntil { App.backend.posted("announcements/create").isNotEmpty() }
        val body = App.backend.posted("announcements/create").single()
        assertEquals("subj-42", body.getString("mooSubjectToken"))
        assertEquals("Exam review", body.getString("announcementTitle"))
        assertEquals("Bring your questions.", body.getString("description"))
        // The date is posted in ISO form, starting 2030-01-15T10:30. Whatever follows, such as
        // seconds or a zone, is not checked.
        assertTrue(body.getString("announcementDate"), body.getString("announcementDate").startsWith("2030-01-15T10:30"))
        App.waitUntil { App.fragment() !is CreateAnnouncementFragment }
        // A subject screen opened now: its announcements widget reloads when the screen resumes.
        val loads = App.backend.posted("announcements/subject").size
        Router.triggerEvent(MooEvent("subjects", "showDetail"), MooContext().apply { set("subjectContext", SubjectContext("subj-42", "Physics I", "PHY1", "lecture", "onsite")) })
        App.waitUntil { App.backend.posted("announcements/subject").size > loads }
    }

    companion object {
        val TITLES = listOf("Library opens late during exams", "Indoor football tournament")
    }
}
