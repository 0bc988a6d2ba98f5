/*
 * Exercises the events screens under Robolectric through the Events helpers and App's recorded
 * backend. Each test starts as a role, waits for the list to show an event, then taps views or
 * calls fragment methods directly. It then checks both the texts on screen and the JSON bodies
 * that App.backend kept per endpoint. The three events used throughout, and their categories, come
 * from the backend's data. One test replaces the events/list answer with dated copies and removes
 * that replacement in finally, so later tests get the default list again.
 */
package com.melralor.event

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.ui.components.gallery.GalleryFragment
import com.melralor.event.module.interfaces.EventModule
import com.melralor.event.templates.list.ui.EventListFragment
import com.melralor.upc.App
import com.melralor.event.templates.detail.ui.EventDetailListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

@RunWith(RobolectricTestRunner::class)
class EventListTest {

    /**
     * Compares by simple class name, for screens whose classes are not imported here.
     */
    private fun screen(name: String) = App.fragment()?.javaClass?.simpleName == name

    /** Waits for the registration post of event [id] with [registered], then for the detail's [button]. */
    private fun assertRegistrationPosted(id: String, registered: Boolean, button: String) {
        // Takes the last registration post, so earlier posts from the same test do not matter. It
        // then checks that post's id and flag, then waits for the button to change its label.
        App.waitUntil { App.backend.posted("events/registration").isNotEmpty() }
        val posted = App.backend.posted("events/registration").last()
        assertEquals(id, posted.getString("id"))
        assertEquals(registered, posted.getBoolean("isRegistered"))
        App.waitUntil { App.texts().contains(button) }
    }

    @Test
    fun theListShowsTheEventsAndACardOpensTheDetail() {
        Events.startAs("student")
        Events.waitFor<EventListFragment>("Winter Concert")
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Winter Concert", "Robotics Fair")))
        // The adapter holds exactly the three events.
        assertEquals(3, App.fragment()!!.requireView().findViewById<RecyclerView>(R.id.event_list_recyclerview).adapter!!.itemCount)
        Events.tap("Winter Concert")
        // The address is awaited because it shows only once the detail's data has loaded.
        App.waitUntil { App.fragment() is EventDetailListFragment && App.texts().contains("1 College Road") }
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Winter Concert", "Main Hall", "music@campus.example", "+34 600 000 001", "Student Office", "Classical")))
    }

    @Test
    fun registeringFromTheDetailPostsTheEventAndFlipsTheButton() {
        Events.startAs("student")
        Events.waitFor<EventListFragment>("Winter Concert")
        Events.tap("Winter Concert")
        App.waitUntil { App.fragment() is EventDetailListFragment && App.texts().contains("Register") }
        Events.tap("Register")
        // Registering posts evt-1 with isRegistered true, and the button becomes Unregister.
        assertRegistrationPosted("evt-1", true, "Unregister")
    }

    @Test
    fun aDeepLinkWithAnEventTokenOpensThatEvent() {
        // The deep link's context is JSON, URL-encoded with Uri.encode. Its eventToken becomes the
        // eventToken field of the events/list request.
        Events.startAs("student", "upc://events/showDetail?context=" + android.net.Uri.encode("{\"events\":{\"eventToken\":\"evt-2\"}}"))
        App.waitUntil { App.fragment() is EventDetailListFragment && App.texts().contains("Robotics Fair") }
        assertEquals("evt-2", App.backend.posted("events/list").last().getString("eventToken"))
        // The event opened from the link is already registered, so the button reads Unregister.
        assertTrue(App.texts().toString(), App.texts().contains("Unregister"))
        // Registering re-fetches the list the detail shares with the list screen; the detail keeps its event.
        val fetches = App.backend.posted("events/list").size
        Events.tap("Unregister")
        // Yes is tapped inside the dialog's own view, found by tag among the detail's children.
        Events.tap("Yes", App.fragment()!!.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog")!!.requireView())
        App.waitUntil { App.backend.posted("events/list").size > fetches }
        App.idle(500)
        // After the refetch, the detail still shows its own event and not the list's first one.
        assertTrue(App.texts().toString(), App.texts().contains("Robotics Fair") && !App.texts().contains("Winter Concert"))
    }

    @Test
    fun searchStartsAtThreeCharactersAndMatchesCategoryAddressDescriptionAndTitle() {
        Events.startAs("student")
        val list = Events.waitFor<EventListFragment>("Winter Concert")
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.event_list_recyclerview)
        fun shown(text: String): List<String> {
            // Calls onSearchText directly, then reports which of the three titles the recycler
            // shows.
            list.onSearchText(text); App.idle(200)
            return listOf("Winter Concert", "Robotics Fair", "Campus Run").filter { App.texts(recycler).contains(it) }
        }
        assertEquals(listOf("Winter Concert", "Robotics Fair"), shown("ro"))
        // With two characters the list is not filtered: the adapter still holds all three events.
        assertEquals(3, recycler.adapter!!.itemCount)
        assertEquals(listOf("Robotics Fair"), shown("tal"))          // category "Talks"
        assertEquals(listOf("Robotics Fair"), shown("science"))      // address "5 Science Park"
        assertEquals(listOf("Campus Run"), shown("kilometres"))      // description
        assertEquals(listOf("Winter Concert"), shown("winter"))      // title
        assertEquals(emptyList<String>(), shown("zzz"))
    }

    @Test
    fun theCreateFormValidatesEachFieldThenPostsTheTypedValues() {
        val activity = Events.startAs("professor")
        Events.waitFor<EventListFragment>("Winter Concert")
        (activity.controller as EventModule).createdEvent(SubjectContext("subj-alg", "Algebra", "ALG", "", ""))
        App.waitUntil { screen("EventSubjectCreatedFragment") }
        val fragment = App.fragment()!!
        val root = fragment.requireView()
        fun visible(id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE
        val create = root.findViewById<View>(R.id.create_event)

        // Each click on create shows only the first missing field's warning. Filling that field
        // moves the warning on to the next field.
        create.performClick(); App.idle(100)
        assertTrue(visible(R.id.event_title_validation))
        root.findViewById<TextView>(R.id.event_edittext).text = "Study group"
        create.performClick(); App.idle(100)
        assertFalse(visible(R.id.event_title_validation)); assertTrue(visible(R.id.start_date_validation))
        root.findViewById<TextView>(R.id.startdate_edittext).text = "20/01/2027"
        create.performClick(); App.idle(100)
        assertTrue(visible(R.id.end_date_validation))
        root.findViewById<TextView>(R.id.enddate_edittext).text = "20/01/2027"
        // startDate and endDate are private fields, set by reflection. The typed text alone does
        // not fill them here.
        fun set(name: String, value: Date) = fragment.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(fragment, value)
        set("startDate", Date(1800000000000L)); set("endDate", Date(1800003600000L))
        create.performClick(); App.idle(100)
        assertTrue(visible(R.id.description_validation))
        root.findViewById<TextView>(R.id.description_edittext).text = "Chapter 3 exercises"
        create.performClick(); App.idle(100)
        // onClickContinue is called by reflection after the last validation passes, and it sends
        // the create post.
        fragment.javaClass.getMethod("onClickContinue").invoke(fragment)
        App.waitUntil { App.backend.posted("events/create").isNotEmpty() }
        val posted = App.backend.posted("events/create").last()
        // mooSubjectToken is the first argument of the SubjectContext. The title and description
        // are posted as typed.
        assertEquals("subj-alg", posted.getString("mooSubjectToken"))
        assertEquals("Study group", posted.getString("eventTitle"))
        assertEquals("Chapter 3 exercises", posted.getString("description"))
        assertEquals("2027-01-15T08:00:00.000Z", posted.getString("startDate"))
    }

    @Test
    fun theServersFilterCategoriesShowAndATapSelectsOne() {
        Events.startAs("student")
        val list = Events.waitFor<EventListFragment>("Winter Concert")
        // Categories come from a separate events/categoryList post. They are awaited before the
        // recycler is read.
        App.waitUntil { App.backend.posted("events/categoryList").isNotEmpty() }
        val categories = list.requireView().findViewById<RecyclerView>(R.id.filter_category_recyclerview)
        App.waitUntil { App.texts(categories) == listOf("Music", "Sports", "Talks") }
        Events.tap("Sports", categories)
        // Selecting a category keeps all three visible, in the same order.
        assertEquals(listOf("Music", "Sports", "Talks"), App.texts(categories))
    }

    @Test
    fun unregisteringAsksFirstAndPostsOnlyOnYes() {
        Events.startAs("student")
        Events.waitFor<EventListFragment>("Robotics Fair")
        Events.tap("Robotics Fair")
        App.waitUntil { App.fragment() is EventDetailListFragment && App.texts().contains("Unregister") }
        Events.tap("Unregister")
        val detail = App.fragment()!!
        // The dialog is awaited by isResumed, since its view is read right after.
        App.waitUntil { detail.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog")?.isResumed == true }
        val dialog = detail.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog") as CreateOrDiscardDialogFragment
        assertTrue(App.texts(dialog.requireView()).contains("Do you want to unregister from this event?"))
        // Nothing is posted before Yes.
        assertTrue(App.backend.posted("events/registration").isEmpty())
        Events.tap("Yes", dialog.requireView())
        assertRegistrationPosted("evt-2", false, "Register")
    }

    @Test
    fun aGalleryImageOpensTheGallery() {
        Events.startAs("student")
        Events.waitFor<EventListFragment>("Winter Concert")
        Events.tap("Winter Concert")
        App.waitUntil { App.fragment() is EventDetailListFragment && App.texts().contains("1 College Road") }
        val gallery = App.fragment()!!.requireView().findViewById<RecyclerView>(R.id.gallery_recycler_view)
        // The third image comes without a tooltip.
        assertEquals(3, gallery.adapter!!.itemCount)
        // Child index 1 is the second image.
        gallery.getChildAt(1).findViewById<View>(R.id.gallery_image).performClick()
        App.waitUntil { App.fragment() is GalleryFragment }
    }

    @Test
    fun filterByDateAndByCategory() {
        // The first event runs now; the others stay in 2027.
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Climbs from the working directory up to the first folder that holds stubs.
        val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs").isDirectory }
        // {{base}} in the stored JSON is replaced with the backend's base before parsing.
        val data = JSONObject(File(root, "stubs/backend/data/events/list.json").readText().replace("{{base}}", App.backend.base))
        // The first event starts an hour ago and ends an hour ahead, so only it falls under TODAY.
        data.getJSONArray("eventList").getJSONObject(0)
            .put("startDate", utc.format(Date(System.currentTimeMillis() - 3600000)))
            .put("endDate", utc.format(Date(System.currentTimeMillis() + 3600000)))
        // Wraps the data as response.data and answers with status 200.
        App.backend.answers["events/list"] = 200 to JSONObject().put("response", JSONObject().put("data", data)).toString()
        try {
            Events.startAs("student")
            val list = Events.waitFor<EventListFragment>("Winter Concert")
            val recycler = list.requireView().findViewById<RecyclerView>(R.id.event_list_recyclerview)
            fun shown() = App.idle(200).let { listOf("Winter Concert", "Robotics Fair", "Campus Run").filter { App.texts(recycler).contains(it) } }
            list.requireView().findViewById<View>(R.id.filter_button).performClick()
            App.idle(200)
            // filterLogic is private and is read by reflection, so filters can be applied without
            // tapping the panel.
            val logic = list.javaClass.getDeclaredField("filterLogic").apply { isAccessible = true }.get(list) as FilterViewCommunication
            val today = list.getSaveFilterData("list")
            // The last group holds the date choices: only TODAY is selected.
            today.filterList.last().filters.forEach { it.isSelected = it.id == "TODAY" }
            // Passes false as the first argument and applies the selected filters.
            logic.filterAction(false, today)
            assertEquals(listOf("Winter Concert"), shown())
            val talks = list.getSaveFilterData("list")
            // ANYTIME clears the date limit. The first group's Talks category then narrows the
            // list.
            talks.filterList.last().filters.forEach { it.isSelected = it.id == "ANYTIME" }
            talks.filterList.first().filters.forEach { it.isSelected = it.name == "Talks" }
            logic.filterAction(false, talks)
            assertEquals(listOf("Robotics Fair"), shown())
            // A filter applied from the panel is kept: the list opened anew comes filtered by it.
            list.requireView().findViewById<View>(R.id.filter_button).performClick()
            App.idle(200)
            // Applying from the panel stores the current filter.
            list.requireView().findViewById<View>(R.id.filter_event_layout).findViewById<View>(R.id.apply_text).performClick()
            // The deep link opens a new list instance, checked with !==, which must come back
            // already filtered.
            Router.triggerDeeplink("upc://events/show")
            App.waitUntil { App.fragment() is EventListFragment && App.fragment() !== list && App.texts().contains("Robotics Fair") }
            val again = App.fragment() as EventListFragment
            assertEquals(listOf("Robotics Fair"), listOf("Winter Concert", "Robotics Fair", "Campus Run").filter { App.texts(again.requireView().findViewById<RecyclerView>(R.id.event_list_recyclerview)).contains(it) })
        } finally {
            // Restores the default events/list answer even when an assertion fails.
            App.backend.answers.remove("events/list")
        }
    }

    @Test
    fun theDashboardWidgetShowsTheEventsAndACardOpensTheDetail() {
        Events.startAs("student")
        // Restarts the router so the dashboard is built for the student.
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        App.waitUntil { App.texts().contains("Winter Concert") }
        // The dashboard card leads into the events module's detail.
        Events.tap("Winter Concert")
        App.waitForScreen { it.moduleId == "events" }
        App.waitUntil { App.fragment() is EventDetailListFragment && App.texts().contains("1 College Road") }
    }
}
