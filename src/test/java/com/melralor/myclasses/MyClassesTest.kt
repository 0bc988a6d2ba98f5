package com.melralor.myclasses

import android.provider.Settings
import android.widget.EditText
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.grades.Grades
import com.melralor.myclasses.module.data.MyClassesData
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.templates.list.ui.MyClassesListFragment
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

    private val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** A time [minutes] from now, in the backend's format. */
    private fun at(minutes: Long) = utc.format(Date(System.currentTimeMillis() + minutes * 60000))

    private fun signIn() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "stand-in-device")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "stand-in-token-student", "student")
    }

    private fun schedule(): MyClassesListFragment {
        signIn()
        val screen = App.start("upc://myclasses/show")
        assertEquals("myclasses", screen.moduleId)
        App.waitUntil { App.fragment() is MyClassesListFragment && App.texts().contains("Design Studio") }
        return App.fragment() as MyClassesListFragment
    }

    private val subjects = listOf("Typography I", "Design Studio", "History of Art")
    private fun shownSubjects() = App.idle(100).let { App.texts().filter { it in subjects }.distinct() }

    @Test
    fun studentSeesTheWeeksClassesAndMovesToTheNextWeek() {
        schedule()
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Monday", "Tuesday", "Design Studio", "Week / Dec 14 - Dec 18")))

        App.current()!!.findViewById<android.view.View>(R.id.btn_next).performClick()
        App.waitUntil { App.texts().contains("Week / Dec 21 - Dec 25") }
        assertEquals("21122026", App.backend.posted("class/list").last().getString("week"))
    }

    @Test
    fun searchFromThreeCharactersAndFilterByType() {
        val fragment = schedule()
        val search = App.find(fragment.requireView().findViewById(R.id.search)) { it is EditText } as EditText
        val week = shownSubjects()
        search.setText("wo")
        assertEquals(week, shownSubjects())
        search.setText("workshop")
        assertEquals(listOf("Design Studio"), shownSubjects())
        search.setText("zzz")
        assertEquals(emptyList<String>(), shownSubjects())
        search.setText("")
        assertEquals(week, shownSubjects())

        // The server's types fill the filter; choosing "Workshop" keeps its classes, and the choice is saved.
        fragment.requireView().findViewById<android.view.View>(R.id.filter_button).performClick()
        App.idle(200)
        assertEquals(android.view.View.VISIBLE, fragment.requireView().findViewById<FilterLayout>(R.id.filter_myclasses_layout).visibility)
        val logic = fragment.javaClass.getDeclaredField("filterLogic").apply { isAccessible = true }.get(fragment) as FilterViewCommunication
        val data = fragment.getSaveFilterData("list")
        assertEquals(listOf("Workshop", "Lecture"), data.filterList[0].filters.map { it.name })
        data.filterList[0].filters.first { it.id == "101" }.isSelected = true
        logic.filterAction(false, data)
        assertEquals(listOf("Design Studio"), shownSubjects())
        assertTrue(fragment.getSaveFilterData("list").filterList[0].filters.first { it.id == "101" }.isSelected)
    }

    @Test
    fun aClassIsCompletedInSessionUpcomingWithinUpcomingAtOrAvailable() {
        val fragment = schedule()
        // The loaded week is kept by the fragment (the observer no longer hides it).
        val data = fragment.javaClass.getDeclaredField("myClassesData").apply { isAccessible = true }.get(fragment) as MyClassesData?
        assertNotNull(data)
        val base = data!!.list!!.first()
        val status = fragment.javaClass.getDeclaredMethod("manageClassStatus", UserClass::class.java).apply { isAccessible = true }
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
        val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs").isDirectory }
        val week = JSONObject(File(root, "stubs/backend/data/class/list.json").readText())
        val classes = week.getJSONArray("list")
        // Today: one class finished, one in session (started no earlier than today's UTC midnight), one starting in 10 minutes.
        val sinceMidnight = System.currentTimeMillis() % 86400000 / 60000
        listOf(-180L to -120L, -minOf(30L, sinceMidnight) to 30L, 10L to 70L).forEachIndexed { i, (start, end) ->
            classes.getJSONObject(i).put("startTime", at(start)).put("endTime", at(end))
        }
        App.backend.answers["class/list"] = 200 to JSONObject().put("response", JSONObject().put("data", week)).toString()
        try {
            signIn()
            Router.start(true)
            App.waitForScreen { it.moduleId == "dashboard" }
            App.waitUntil { App.texts().contains("Design Studio") }
            assertFalse(App.texts().contains("Typography I"))
            Grades.tap("Design Studio")
            App.waitForScreen { it.moduleId == "myclasses" }
            // The schedule opens at that class.
            App.waitUntil { App.fragment() is MyClassesListFragment && App.texts().containsAll(listOf("Design Studio", "In session")) }
        } finally {
            App.backend.answers.remove("class/list")
        }
    }
}
