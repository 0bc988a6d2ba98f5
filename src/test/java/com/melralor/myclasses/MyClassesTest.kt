/*
 * Tests the My classes module with Robolectric, starting the program as a student and checking the
 * screen's texts and the bodies posted to the stub backend. signIn, schedule and at are shared by
 * the tests. signIn starts the program and gives the session a student role. schedule adds the
 * deep link and waits until the list shows a loaded week. at builds times relative to the current
 * clock, so the status and widget checks hold on whatever day the tests run. Private members of
 * the fragment are reached by reflection: the filter logic, the loaded week and the status method.
 */
package com.melralor.myclasses

import android.content.pm.ActivityInfo
import android.provider.Settings
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.utils.toPx
import com.melralor.grades.Grades
import com.melralor.map.templates.detail.ui.MapDetailFragment
import com.melralor.myclasses.module.data.MyClassesData
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.templates.list.ui.MyClassesListFragment
import com.melralor.subjects.templates.detail.ui.SubjectDetailFragment
import com.melralor.upc.App
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// A tall phone: the whole week's cards are laid out at once.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class MyClassesTest {

    /**
     * The 'Z' is a literal and the zone is set to UTC, so the text it produces names the UTC
     * instant.
     */
    private val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** A time [minutes] from now, in the backend's format. */
    private fun at(minutes: Long) = utc.format(Date(System.currentTimeMillis() + minutes * 60000))

    /**
     * The device id is written before App.start. The role is set after start returns, so the
     * navigation that follows runs for a student.
     */
    private fun signIn() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "stand-in-device")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "stand-in-token-student", "student")
    }

    /**
     * Waiting on "Design Studio" as well as on the fragment type makes sure the week's answer has
     * been drawn, not only that the fragment is attached. A test may call this twice: each call
     * goes through the program's start again.
     */
    private fun schedule(): MyClassesListFragment {
        signIn()
        App.start("upc://myclasses/show")
        // The student's start passes the terms screen and the dashboard; then the link opens My classes.
        App.waitForScreen { it.moduleId == "myclasses" }
        App.waitUntil { App.fragment() is MyClassesListFragment && App.texts().contains("Design Studio") }
        return App.fragment() as MyClassesListFragment
    }

    private val subjects = listOf("Typography I", "Design Studio", "History of Art")
    /**
     * idle(100) lets pending search or filter work settle first. filter keeps screen order, and
     * distinct drops a subject shown on more than one card, so two "Design Studio" cards count
     * once.
     */
    private fun shownSubjects() = App.idle(100).let { App.texts().filter { it in subjects }.distinct() }

    @Test
    fun studentSeesTheWeeksClassesAndMovesToTheNextWeek() {
        schedule()
        val texts = App.texts()
        // Besides titles and day names, this checks a classroom code and the week header, all
        // taken from the stub's answer.
        assertTrue(texts.toString(), texts.containsAll(listOf("My classes", "Monday", "Tuesday", "Typography I", "GD-101", "Design Studio", "Week / Dec 14 - Dec 18")))

        // The first load asks for the current week ("0"); next and previous post the values the last answer named.
        assertEquals("0", App.backend.posted("class/list").first().getString("week"))
        // Each navigation adds a post to class/list, so first() is the initial load and last() is
        // the latest navigation.
        App.current()!!.findViewById<android.view.View>(R.id.btn_next).performClick()
        // Next week's class has no details list.
        App.waitUntil { App.texts().containsAll(listOf("Week / Dec 21 - Dec 25", "Colour Theory")) }
        assertEquals("21122026", App.backend.posted("class/list").last().getString("week"))
        // Going back posts a named week rather than "0", yet it reaches the same week header as
        // the first load.
        App.current()!!.findViewById<android.view.View>(R.id.btn_prev).performClick()
        App.waitUntil { App.texts().contains("Week / Dec 14 - Dec 18") }
        assertEquals("14122026", App.backend.posted("class/list").last().getString("week"))
    }

    @Test
    fun theLandscapeTimetablePlacesEachClassByItsTimesAndACellOpensItsDetail() {
        // The landscape link opens the timetable through the same list fragment type.
        signIn()
        App.start("upc://myclasses/landscape")
        // The timetable holds its activity in landscape: the phone turns, and Android stops and recreates the activity.
        App.waitUntil { App.current()!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
        // Robolectric does not turn the device by itself. The test switches the qualifier and
        // sends a configuration change to the newest activity to act out the recreation.
        RuntimeEnvironment.setQualifiers("+land")
        App.activities.last().configurationChange()
        // The recreated activity holds a new fragment, so it is looked up again after the change
        // and not kept from before.
        App.waitUntil { App.fragment() is MyClassesListFragment && App.texts().contains("Typography I") }
        val fragment = App.fragment() as MyClassesListFragment
        assertEquals(listOf("hrs", "Mon", "Tue", "Wed", "Thu", "Fri"), App.texts(fragment.requireView().findViewById(R.id.column_headers)))
        // Typography I, Monday 09:00-11:00, in a day starting 08:00: 120 minutes high, 60 minutes below Monday's header.
        val minute = (fragment.templateController.conf.custom!!["minuteHeight"] as String).toDouble()
        val grid = fragment.requireView().findViewById<ViewGroup>(R.id.schedule_view)
        // Only the grid's direct children are listed. The day headers are siblings of the cells,
        // which is how the Mon header is found here.
        val cells = (0 until grid.childCount).map { grid.getChildAt(it) }
        val cell = cells.first { App.texts(it).contains("Typography I") }
        val params = cell.layoutParams as ConstraintLayout.LayoutParams
        // The product is truncated to whole dp before toPx, so the expected size is in whole dp.
        assertEquals(toPx((120 * minute).toInt()), params.height)
        assertEquals(toPx((60 * minute).toInt()), params.topMargin)
        // The column is chosen by constraint: the cell's left edge is tied to the view id of
        // Monday's header.
        assertEquals(cells.first { App.texts(it) == listOf("Mon") }.id, params.leftToLeft)

        Grades.tap("Typography I", cell)
        // popupLeftWindow is private and is read by reflection. It is showing right after the tap,
        // while its texts are awaited below.
        val popup = fragment.javaClass.getDeclaredField("popupLeftWindow").apply { isAccessible = true }.get(fragment) as PopupWindow
        assertTrue(popup.isShowing)
        App.waitUntil { App.texts(popup.contentView).containsAll(listOf("Typography I", "GD-101")) }
    }

    @Test
    fun aClassFindsItsClassroomAndGoesToItsSubject() {
        schedule()
        // The card is tapped first, then the button is looked up inside the card that shows
        // "Design Studio".
        Grades.tap("Design Studio")
        Grades.tapIn("Design Studio", R.id.btn_find_classroom)
        App.waitForScreen { App.fragment(it) is MapDetailFragment }
        App.waitUntil { App.backend.posted("map/list").isNotEmpty() }
        // The classroom's map token reaches the map screen as the mapId of its map/list request.
        assertEquals("map-token-A112", App.backend.posted("map/list").last().getString("mapId"))

        // The second path starts again from the program's start on a fresh list, not by coming
        // back from the map.
        schedule()
        Grades.tap("Design Studio")
        Grades.tapIn("Design Studio", R.id.btn_go_to_subject_dash_via_land)
        App.waitForScreen { App.fragment(it) is SubjectDetailFragment }
        // The class's subject token is carried into the subject screen's context.
        assertEquals("subject-token-studio", (App.fragment() as SubjectDetailFragment).subject.subjectContext.token)
    }

    @Test
    fun searchFromThreeCharactersAndFilterByType() {
        val fragment = schedule()
        // The search id is a container, so the EditText is searched for beneath it.
        val search = App.find(fragment.requireView().findViewById(R.id.search)) { it is EditText } as EditText
        // The week as shown before any search is the baseline for the short and empty queries.
        val week = shownSubjects()
        // Two characters leave the list as it was: search starts from three.
        search.setText("wo")
        assertEquals(week, shownSubjects())
        // No subject name contains "workshop", so the match comes from other fields of the class.
        search.setText("workshop")
        assertEquals(listOf("Design Studio"), shownSubjects())
        // Lowercase "gd-101" matches the code "GD-101", so matching ignores case.
        search.setText("gd-101")
        assertEquals(listOf("Typography I"), shownSubjects())
        search.setText("zzz")
        assertEquals(emptyList<String>(), shownSubjects())
        search.setText("")
        assertEquals(week, shownSubjects())

        // The server's types fill the filter, all chosen at first; keeping only "Workshop" keeps its classes, and the choice is saved.
        fragment.requireView().findViewById<android.view.View>(R.id.filter_button).performClick()
        // Gives the filter panel time to open before its visibility is checked.
        App.idle(200)
        assertEquals(android.view.View.VISIBLE, fragment.requireView().findViewById<FilterLayout>(R.id.filter_myclasses_layout).visibility)
        // The test calls filterAction on the private filter logic itself, passing the edited data
        // as the panel's apply would.
        val logic = fragment.javaClass.getDeclaredField("filterLogic").apply { isAccessible = true }.get(fragment) as FilterViewCommunication
        val data = fragment.getSaveFilterData("list")
        assertEquals(listOf("Workshop", "Lecture"), data.filterList[0].filters.filter { it.isSelected }.map { it.name })
        // Only the option with id "101" stays selected, and the others are cleared.
        data.filterList[0].filters.forEach { it.isSelected = it.id == "101" }
        logic.filterAction(false, data)
        assertEquals(listOf("Design Studio"), shownSubjects())
        // The data is read again after applying to show the new choice was stored, not only drawn.
        assertEquals(listOf("101"), fragment.getSaveFilterData("list").filterList[0].filters.filter { it.isSelected }.map { it.id })
    }

    @Test
    fun aClassIsCompletedInSessionUpcomingWithinUpcomingAtOrAvailable() {
        val fragment = schedule()
        // The loaded week is kept by the fragment (the observer no longer hides it).
        val data = fragment.javaClass.getDeclaredField("myClassesData").apply { isAccessible = true }.get(fragment) as MyClassesData?
        assertNotNull(data)
        val base = data!!.list!!.first()
        // manageClassStatus is private and takes a UserClass. It returns a Pair of a status code
        // and a minutes text.
        val status = fragment.javaClass.getDeclaredMethod("manageClassStatus", UserClass::class.java).apply { isAccessible = true }
        // Each case copies the first loaded class and changes only its start and end times,
        // relative to now.
        fun statusOf(start: Long, end: Long) = status.invoke(fragment, base.copy(startTime = at(start), endTime = at(end))) as Pair<*, *>
        // custom.upcomingAt is 30 minutes.
        assertEquals(0 to "", statusOf(-120, -60))
        assertEquals(1 to "", statusOf(-30, 30))
        assertEquals(2 to "10", statusOf(10, 70))
        assertEquals(2 to "30", statusOf(30, 90))
        assertEquals(3 to "", statusOf(32, 90))
    }

    @Test
    fun theDashboardWidgetShowsTodaysClassesInSessionAndUpcomingAndOpensTheSchedule() {
        // Walks up from the working directory to the first folder holding stubs, so the test finds
        // the stub file from module or project root.
        val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs").isDirectory }
        val week = JSONObject(File(root, "stubs/backend/data/class/list.json").readText())
        val classes = week.getJSONArray("list")
        // Today: one class finished, one in session (started no earlier than today's UTC midnight), one starting in 10 minutes.
        val sinceMidnight = System.currentTimeMillis() % 86400000 / 60000
        // The first three classes get new times: one ended an hour ago, one in session, and one
        // starting in 10 minutes.
        listOf(-180L to -120L, -minOf(30L, sinceMidnight) to 30L, 10L to 70L).forEachIndexed { i, (start, end) ->
            classes.getJSONObject(i).put("startTime", at(start)).put("endTime", at(end))
        }
        // The override wraps the edited week in response.data. The finally block removes it, so
        // other tests get the stub file again.
        App.backend.answers["class/list"] = 200 to JSONObject().put("response", JSONObject().put("data", week)).toString()
        try {
            signIn()
            // This test reaches the dashboard through the Router's start rather than through a
            // deep link.
            Router.start(true)
            App.waitForScreen { it.moduleId == "dashboard" }
            App.waitUntil { App.texts().contains("Design Studio") }
            assertFalse(App.texts().contains("Typography I"))
            Grades.tap("Design Studio")
            App.waitForScreen { it.moduleId == "myclasses" }
            // The schedule opens at that class.
            App.waitUntil { App.fragment() is MyClassesListFragment && App.texts().containsAll(listOf("Design Studio", "In session")) }
            // The class starting in 10 minutes is upcoming within the module's upcomingAt.
            assertTrue(App.texts().toString(), App.texts().any { it.matches(Regex("at (9|10) mins")) })
        } finally {
            App.backend.answers.remove("class/list")
        }
    }
}
