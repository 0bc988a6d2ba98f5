/*
 * Covers the professor's side of grades: an activity's students, the grade dialog and its
 * validation by grade type, and the by-student tab with its search, student popup and per-student
 * grades. openStudents goes from Art History through Practice 1's students button to the student
 * list, and openGradeDialog adds a tap on a student; the type helper enters a value and reports
 * validity through the continue button's clickability. Some tests act on internals directly: they
 * set the GradeViewModel's LiveData, call the swipe layout's listener, read MooShape's colour
 * field and bind adapter rows by hand.
 */
package com.melralor.grades

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melralor.core.ui.components.searchview.SearchView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooThemeManager
import com.melralor.grades.module.data.GradeStudentData
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.detail.ui.professor.GradeDetailListProfessorFragment
import com.melralor.grades.templates.gradeByStudent.ui.GradeByStudentFragment
import com.melralor.grades.templates.list.ui.SubjectsFragment
import com.melralor.grades.templates.studentList.ui.AddGradeDialog
import com.melralor.grades.templates.studentList.ui.StudentListAdapter
import com.melralor.grades.templates.studentList.ui.StudentListFragment
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GradesProfessorTest {

    /** As a professor: subject → activity tab → an activity's students → a student's grade dialog. */
    private fun openStudents(student: String): StudentListFragment {
        Grades.startAs("professor")
        Grades.waitFor<SubjectsFragment>("Art History")
        Grades.tap("Art History")
        Grades.waitFor<GradeDetailListProfessorFragment>("Practice 1")
        Grades.tapIn("Practice 1", R.id.students_button)
        return Grades.waitFor<StudentListFragment>(student)
    }

    private fun openGradeDialog(student: String): AddGradeDialog {
        openStudents(student)
        Grades.tap(student)
        // The dialog is found by its fragment tag and must be resumed, so its view exists before
        // the test reads it.
        App.waitUntil { App.current()!!.supportFragmentManager.findFragmentByTag("AddGradeDialog")?.isResumed == true }
        return App.current()!!.supportFragmentManager.findFragmentByTag("AddGradeDialog") as AddGradeDialog
    }

    private fun AddGradeDialog.type(value: String): Boolean {
        requireView().findViewById<EditText>(R.id.ed_grade_value).setText(value)
        App.idle(50)
        // The continue button stays unclickable while the value is invalid, so its clickability is
        // the dialog's verdict; the short idle lets the dialog react to the new text first.
        return requireView().findViewById<TextView>(R.id.continue_button).isClickable
    }

    @Test
    fun professorOpensAnActivitysStudentsAndEntersAValidGrade() {
        val dialog = openGradeDialog("Bruno Diaz")
        val students = App.backend.posted("grades/students/list").last()
        assertEquals("subj-art", students.getString("mooSubjectToken"))
        // The students request must name the subject, subj-art, and the activity's id, GRD0101.
        assertEquals("GRD0101", students.getString("id"))

        // gradeType "decimal" from the configuration: an invalid value is refused.
        assertFalse(dialog.type("8.0"))
        assertTrue(dialog.type("6.5"))
        // Counts the students requests made so far, so a later count above it shows the list was
        // fetched again after saving.
        val loads = App.backend.posted("grades/students/list").size
        dialog.requireView().findViewById<TextView>(R.id.continue_button).performClick()
        App.waitUntil { App.backend.posted("grades/register").isNotEmpty() }
        // single() also fails if more than one register request was posted.
        val posted = App.backend.posted("grades/register").single()
        assertEquals("subj-art", posted.getString("mooSubjectToken"))
        assertEquals("user-bruno", posted.getString("userToken"))
        assertEquals("6.5", posted.getString("gradeValue"))
        App.waitUntil { App.current()!!.supportFragmentManager.findFragmentByTag("AddGradeDialog") == null }
        // Saved ("ok"): the activity's students are fetched again.
        App.waitUntil { App.backend.posted("grades/students/list").size > loads }
    }

    @Test
    fun aLateResultForAnotherSubjectKeepsTheStudentsShownAndSearched() {
        val list = openStudents("Bruno Diaz")
        val rows = list.requireView().findViewById<RecyclerView>(R.id.students_detail_list_recycler)
        val count = rows.adapter!!.itemCount
        // The activity-scoped view model's LiveData is cast to MutableLiveData so the test can
        // push a value itself.
        val results = ViewModelProviders.of(App.current()!!)[GradeViewModel::class.java].observeGradeStudentList() as MutableLiveData
        // Keeps the current data but pairs it with another subject token, subj-earlier; the list
        // must neither take it up nor lose rows when the search is run again.
        results.value = "subj-earlier" to results.value!!.second
        App.idle(100)
        list.onSearchText("")
        App.idle(100)
        assertEquals(count, rows.adapter!!.itemCount)
    }

    @Test
    fun aListThatLoadsAfterAFailedRefreshBringsBackTheHeader() {
        val list = openStudents("Bruno Diaz")
        val appBar = list.requireView().findViewById<View>(R.id.appBarLayout)
        val swipe = list.requireView().findViewById<SwipeRefreshLayout>(R.id.students_swipe_refresh_layout)
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly runs the same refresh as a swipe.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        try {
            App.backend.answers["grades/students/list"] = 500 to """{"response":{"error":{"code":"500","message":"Grades unavailable"}}}"""
            refresh.onRefresh()
            // With the 500 answer, the failed refresh hides the header.
            App.waitUntil { appBar.visibility == View.GONE }
        } finally {
            App.backend.answers.remove("grades/students/list")
        }
        // The override is gone, so this refresh gets the usual answer and the header must come
        // back.
        refresh.onRefresh()
        App.waitUntil { appBar.visibility == View.VISIBLE }
    }

    @Test
    fun aSearchWithoutMatchesLeavesItsMessageBehindOnceTheQueryIsCleared() {
        val list = openStudents("Bruno Diaz")
        list.onSearchText("zzz")
        App.idle(100)
        assertTrue(App.texts().contains("No record found"))
        list.onSearchText("bru")
        App.idle(100)
        // Checks both at once: 'bru' shows Bruno Diaz and the no-match message is gone.
        assertEquals(listOf(true, false), listOf("Bruno Diaz", "No record found").map { App.texts().contains(it) })
        list.onSearchText("")
        App.idle(100)
        // A list that then comes back empty shows the empty message and its image.
        val results = ViewModelProviders.of(App.current()!!)[GradeViewModel::class.java].observeGradeStudentList() as MutableLiveData
        // Keeps the subject token and replaces the data with an empty student list.
        results.value = results.value!!.first to GradeStudentData(emptyList())
        App.idle(100)
        assertTrue(App.texts().toString(), App.texts().contains("There is nothing to show"))
        assertEquals(View.VISIBLE, list.requireView().findViewById<View>(R.id.empty_image).visibility)
    }

    @Test
    fun aRowShowsNoStatusColourOfTheStudentItWasBoundToBefore() {
        val list = openStudents("Carla Mendez")
        // The style is set before any binding, so the approved_grade colour is green when row 0 is
        // bound.
        MooThemeManager.styles["approved_grade"] = MooStyle(null, null, null, null, null, backgroundColor = Color.GREEN)
        val rows = list.requireView().findViewById<RecyclerView>(R.id.students_detail_list_recycler)
        val adapter = rows.adapter as StudentListAdapter
        // A holder made by hand and bound twice acts as a recycled row: binding position 2 after
        // position 0 must reset the colour to transparent, not keep green.
        val holder = adapter.onCreateViewHolder(rows, 0)
        // MooShape's colour is a private field, read through reflection from each bind's
        // statusColor.
        val color = MooShape::class.java.getDeclaredField("color").apply { isAccessible = true }
        // Ana Lopez's grade is "approved_grade"; Carla Mendez's has no style.
        adapter.onBindViewHolder(holder, 0)
        assertEquals(Color.GREEN, color.getInt(holder.statusColor))
        adapter.onBindViewHolder(holder, 2)
        assertEquals(Color.TRANSPARENT, color.getInt(holder.statusColor))
    }

    @Test
    fun theGradeDialogValidatesByGradeType() {
        val dialog = openGradeDialog("Ana Lopez")
        val cases = mapOf(
            "decimal" to (listOf("1.0", "6.5", "7.0") to listOf("0.5", "8.0", "6x5", "65", "7.5")),
            "integer" to (listOf("1", "55", "100") to listOf("0", "007", "101", "6.5")),
            "percent" to (listOf("0%", "7%", "100%") to listOf("07%", "101%", "50")),
            "alphabet" to (listOf("A", "A-", "B+", "D-", "F") to listOf("A+", "E", "b")),
            "all" to (listOf("6.5", "100", "40%", "C") to listOf("E", "8.0", "x")),
        )
        // Each grade type maps to values it must accept and values it must refuse; setting
        // gradeType on the open dialog switches the rule without reopening it. In the decimal
        // cases 1.0 and 7.0 are accepted while 0.5, 7.5 and 65 are refused; for integer, 007 is
        // refused for its leading zeros; for percent, 50 is refused without its sign.
        cases.forEach { (type, values) ->
            dialog.gradeType = type
            values.first.forEach { assertTrue("$type accepts $it", dialog.type(it)) }
            values.second.forEach { assertFalse("$type refuses $it", dialog.type(it)) }
        }
        // An empty field is refused whatever the type, with the required-field message.
        assertFalse(dialog.type(""))
        // The empty field's message is read from error_message after the last type call.
        assertEquals("This field is required", dialog.requireView().findViewById<TextView>(R.id.error_message).text.toString())
    }

    @Test
    fun theByStudentTabSearchesOpensTheStudentPopupAndOneStudentsGrades() {
        Grades.startAs("professor")
        Grades.waitFor<SubjectsFragment>("Art History")
        Grades.tap("Art History")
        Grades.waitFor<GradeDetailListProfessorFragment>("Practice 1")
        App.click("By student")
        App.waitUntil { App.texts().containsAll(listOf("Ana Lopez", "Bruno Diaz", "Carla Mendez")) }
        assertEquals("subj-art", App.backend.posted("grades/byStudentList").last().getString("mooSubjectToken"))

        // Search from 3 characters, by name or email.
        val search = App.find(App.current()!!.window.decorView) { it.id == R.id.search_student_list } as SearchView
        // 'di' has two characters, below the three the search needs, so the list stays whole and
        // Ana Lopez and Carla Mendez still show.
        search.setSearchText("di", true)
        App.idle(100)
        assertTrue(App.texts().containsAll(listOf("Ana Lopez", "Carla Mendez")))
        // 'diaz' matches only Bruno Diaz.
        search.setSearchText("diaz", true)
        App.idle(100)
        assertTrue(App.texts().contains("Bruno Diaz"))
        assertFalse(App.texts().contains("Ana Lopez") || App.texts().contains("Carla Mendez"))
        search.setSearchText("", true)
        App.idle(100)

        // A photo opens the student popup; a card opens that student's grades.
        Grades.tapIn("Ana Lopez", R.id.student_image)
        App.waitUntil { App.current()!!.supportFragmentManager.findFragmentByTag("detail")?.isResumed == true }
        val popup = App.current()!!.supportFragmentManager.findFragmentByTag("detail") as androidx.fragment.app.DialogFragment
        val pager = popup.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.student_detail_pager)
        // The pager starts at index 0 and the popup shows Ana Lopez's name and email.
        assertEquals(0, pager.currentItem)
        assertTrue(App.texts(popup.requireView()).containsAll(listOf("Ana Lopez", "ana.lopez@example.edu")))
        popup.dismiss()
        App.idle(100)
        Grades.tap("Bruno Diaz")
        val byStudent = Grades.waitFor<GradeByStudentFragment>("Practice 1")
        val posted = App.backend.posted("grades/byStudentDetail").last()
        assertEquals("subj-art", posted.getString("mooSubjectToken"))
        // The by-student screen splits the final grade's label and percentage into subtext1 and
        // subtext2.
        assertEquals("of the final grade", byStudent.requireView().findViewById<TextView>(R.id.subtext1).text.toString())
        assertEquals("100%", byStudent.requireView().findViewById<TextView>(R.id.subtext2).text.toString())
    }
}
