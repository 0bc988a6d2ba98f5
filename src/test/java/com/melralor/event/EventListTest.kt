package com.melralor.event

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.interfaces.EventModule
import com.melralor.event.templates.list.ui.EventListFragment
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class EventListTest {

    private fun screen(name: String) = App.fragment()?.javaClass?.simpleName == name

    @Test
    fun theListShowsTheEventsAndACardOpensTheDetail() {
        Events.startAs("student")
        Events.waitFor<EventListFragment>("Winter Concert")
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Winter Concert", "Robotics Fair")))
        assertEquals(3, App.fragment()!!.requireView().findViewById<RecyclerView>(R.id.event_list_recyclerview).adapter!!.itemCount)
        Events.tap("Winter Concert")
        App.waitUntil { screen("EventDetailListFragment") && App.texts().contains("1 College Road") }
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Winter Concert", "Main Hall", "music@campus.example", "+34 600 000 001", "Student Office", "Classical")))
    }

    @Test
    fun registeringFromTheDetailPostsTheEventAndFlipsTheButton() {
        Events.startAs("student")
        Events.waitFor<EventListFragment>("Winter Concert")
        Events.tap("Winter Concert")
        App.waitUntil { screen("EventDetailListFragment") && App.texts().contains("Register") }
        Events.tap("Register")
        App.waitUntil { App.backend.posted("events/registration").isNotEmpty() }
        val posted = App.backend.posted("events/registration").last()
        assertEquals("evt-1", posted.getString("id"))
        assertTrue(posted.getBoolean("isRegistered"))
        App.waitUntil { App.texts().contains("Unregister") }
    }

    @Test
    fun aDeepLinkWithAnEventTokenOpensThatEvent() {
        Events.startAs("student", "upc://events/showDetail?context=" + android.net.Uri.encode("{\"events\":{\"eventToken\":\"evt-2\"}}"))
        App.waitUntil { screen("EventDetailListFragment") && App.texts().contains("Robotics Fair") }
        assertEquals("evt-2", App.backend.posted("events/list").last().getString("eventToken"))
        assertTrue(App.texts().toString(), App.texts().contains("Unregister"))
    }

    @Test
    fun searchStartsAtThreeCharactersAndMatchesCategoryAddressDescriptionAndTitle() {
        Events.startAs("student")
        val list = Events.waitFor<EventListFragment>("Winter Concert")
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.event_list_recyclerview)
        fun shown(text: String): List<String> {
            list.onSearchText(text); App.idle(200)
            return listOf("Winter Concert", "Robotics Fair", "Campus Run").filter { App.texts(recycler).contains(it) }
        }
        assertEquals(listOf("Winter Concert", "Robotics Fair"), shown("ro"))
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

        create.performClick(); App.idle(100)
        assertTrue(visible(R.id.event_title_validation))
        root.findViewById<TextView>(R.id.event_edittext).text = "Study group"
        create.performClick(); App.idle(100)
        assertFalse(visible(R.id.event_title_validation)); assertTrue(visible(R.id.start_date_validation))
        root.findViewById<TextView>(R.id.startdate_edittext).text = "20/01/2027"
        create.performClick(); App.idle(100)
        assertTrue(visible(R.id.end_date_validation))
        root.findViewById<TextView>(R.id.enddate_edittext).text = "20/01/2027"
        fun set(name: String, value: Date) = fragment.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(fragment, value)
        set("startDate", Date(1800000000000L)); set("endDate", Date(1800003600000L))
        create.performClick(); App.idle(100)
        assertTrue(visible(R.id.description_validation))
        root.findViewById<TextView>(R.id.description_edittext).text = "Chapter 3 exercises"
        create.performClick(); App.idle(100)
        fragment.javaClass.getMethod("onClickContinue").invoke(fragment)
        App.waitUntil { App.backend.posted("events/create").isNotEmpty() }
        val posted = App.backend.posted("events/create").last()
        assertEquals("subj-alg", posted.getString("mooSubjectToken"))
        assertEquals("Study group", posted.getString("eventTitle"))
        assertEquals("Chapter 3 exercises", posted.getString("description"))
        assertEquals("2027-01-15T08:00:00.000Z", posted.getString("startDate"))
    }

    @Test
    fun theServersFilterCategoriesShowAndATapSelectsOne() {
        Events.startAs("student")
        val list = Events.waitFor<EventListFragment>("Winter Concert")
        App.waitUntil { App.backend.posted("events/categoryList").isNotEmpty() }
        val categories = list.requireView().findViewById<RecyclerView>(R.id.filter_category_recyclerview)
        App.waitUntil { App.texts(categories) == listOf("Music", "Sports", "Talks") }
        Events.tap("Sports", categories)
        assertEquals(listOf("Music", "Sports", "Talks"), App.texts(categories))
    }
}
