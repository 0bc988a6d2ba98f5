/*
 * Runs professor flows of the attendance module end to end on Robolectric. Each test signs in as
 * professor through Attendance.openFromSubject and reaches the professor detail screen. Most
 * continue through openSummary to the "Week 5" session summary and its four students. The tests
 * then drive the summary fragment directly, through its public callbacks or through private fields
 * read by reflection, and check row counts and the texts of the participants list. Two tests bind
 * adapters by hand to check that a reused row clears what an earlier student left in it.
 */
package com.melralor.absences

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.absences.module.data.AttendanceStudent
import com.melralor.absences.module.data.Student
import com.melralor.absences.templates.detail.ui.professor.AttendanceDetailProfessorFragment
import com.melralor.absences.templates.detail.ui.professor.StudentFragment
import com.melralor.absences.templates.detail.ui.professor.StudentListAdapter
import com.melralor.absences.templates.dialog.ui.MoreDialogFragment
import com.melralor.absences.templates.sessionSummary.ui.AttendanceSessionSummaryFragment
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A tall phone: the session header, its statistics and the student list fit on one screen.
@Config(qualifiers = "h900dp")
@RunWith(RobolectricTestRunner::class)
class AttendanceProfessorTest {

    /**
     * Collects texts only from rows currently attached to the list, not from every adapter item.
     * An absence check with it therefore only covers laid-out rows.
     */
    private fun students(summary: AttendanceSessionSummaryFragment): List<String> {
        val list = summary.requireView().findViewById<RecyclerView>(R.id.participantsRecyclerView)
        return (0 until list.childCount).flatMap { App.texts(list.getChildAt(it)) }
    }

    /** As a professor: the subject's attendance, October, the "Week 5" session's summary with its four students. */
    private fun openSummary(): AttendanceSessionSummaryFragment {
        Attendance.openFromSubject("professor")
        Attendance.waitFor<AttendanceDetailProfessorFragment>("Attended")
        val sessions = App.fragment()!!.requireView().findViewById<RecyclerView>(R.id.session_recycler_view)
        // Position 2 is the second month row after the chart row, here OCTOBER. It must be laid
        // out for tap to find its text.
        sessions.scrollToPosition(2)
        App.idle(300)
        Attendance.tap("OCTOBER")
        App.waitUntil { App.texts().contains("Week 5") }
        Attendance.tap("Week 5")
        val summary = Attendance.waitFor<AttendanceSessionSummaryFragment>("Week 5")
        // The summary appears before its participants arrive. Waiting for exactly four rows makes
        // every caller start from the full, unfiltered list.
        App.waitUntil { (summary.requireView().findViewById<RecyclerView>(R.id.participantsRecyclerView).adapter?.itemCount ?: 0) == 4 }
        return summary
    }

    @Test
    fun theSummaryFiltersStudentsByAttendanceCategoryAndKeepsTheChoice() {
        val summary = openSummary()
        // The panel is opened through its button only to check visibility. The filter itself is
        // then driven through filterLogic, a private field read by reflection.
        summary.requireView().findViewById<android.view.View>(R.id.filter_button).performClick()
        App.idle(200)
        assertEquals(android.view.View.VISIBLE, summary.requireView().findViewById<android.view.View>(R.id.filter_layout).visibility)
        val logic = summary.javaClass.getDeclaredField("filterLogic").apply { isAccessible = true }.get(summary) as com.melralor.core.ui.components.filter.FilterViewCommunication
        // getSaveFilterData returns the saved state for the "sessionSummary" screen. Its first
        // group is the attendance categories, in this order.
        val data = summary.getSaveFilterData("sessionSummary")
        assertEquals(listOf("present", "absent", "excused"), data.filterList[0].filters.map { it.id })
        // Selects present and absent only. Nora Blanco, the row that disappears, is therefore the
        // excused student, and 4 rows become 3.
        data.filterList[0].filters.forEach { it.isSelected = it.id != "excused" }
        logic.filterAction(false, data)
        App.idle(200)
        val list = summary.requireView().findViewById<RecyclerView>(R.id.participantsRecyclerView)
        assertEquals(3, list.adapter!!.itemCount)
        assertFalse(students(summary).contains("Nora Blanco"))
        // Reading the saved data again shows that the choice was stored, not only applied to the
        // list.
        assertEquals(listOf(true, true, false), summary.getSaveFilterData("sessionSummary").filterList[0].filters.map { it.isSelected })
        // Only absent is selected now, so a single row remains. The contains(" ") filter keeps
        // full names and drops single-word texts such as emails and statuses.
        data.filterList[0].filters.forEach { it.isSelected = it.id == "absent" }
        logic.filterAction(false, data)
        App.idle(200)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(listOf("Marc Soler"), students(summary).filter { it.contains(" ") })
    }

    @Test
    fun theMarkingPopupAndSubjectPickerStartHiddenAndThePopupShowsForAStudent() {
        val summary = openSummary()
        val popup = summary.requireView().findViewById<android.view.View>(R.id.generic_popup_layout)
        // Both the marking popup and the subject picker start GONE before any interaction.
        assertEquals(android.view.View.GONE, popup.visibility)
        assertEquals(android.view.View.GONE, summary.requireView().findViewById<android.view.View>(R.id.subject_picker_layout).visibility)
        // studentList is private, so it is read by reflection. Its first element is handed to
        // onStudentItemClick as the Student a row tap would pass.
        val list = summary.javaClass.getDeclaredField("studentList").apply { isAccessible = true }.get(summary) as List<*>
        summary.onStudentItemClick(list[0] as com.melralor.absences.module.data.Student)
        App.idle(200)
        assertEquals(android.view.View.VISIBLE, popup.visibility)
        // The assertion message is the popup's texts, so a failure shows what was there.
        assertTrue(App.texts(popup).toString(), App.texts(popup).containsAll(listOf("Present", "Absent", "Excused")))
    }

    @Test
    fun aStudentRowShowsNothingOfTheStudentItWasBoundToBefore() {
        Attendance.openFromSubject("professor")
        val professor = Attendance.waitFor<AttendanceDetailProfessorFragment>("Attended")
        // The by-student tab is a child fragment of the professor screen. Its recycler gives the
        // hand-built adapter a real parent for inflation.
        val byStudent = professor.childFragmentManager.fragments.first { it is StudentFragment } as StudentFragment
        // Student's positional fields are email, attendance (percentage and colour), photo URL,
        // name and id. full sets all of them, while bare has only a name and an id.
        val full = Student("lucia.ferrer@campus.example", AttendanceStudent("90%", "#43A047"), "${App.backend.base}files/attendance_student.png", "Lucia Ferrer", "st-1", null)
        val bare = Student(null, null, null, "Nora Blanco", "st-2", null)
        val adapter = StudentListAdapter(professor, byStudent, professor.viewResources, listOf(full, bare))
        // One holder is bound to full and then to bare, as RecyclerView reuses a row.
        val holder = adapter.onCreateViewHolder(byStudent.requireView().findViewById(R.id.recycler_view), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        // Empty strings, rather than Lucia's email and "90%", show that the second bind clears the
        // fields its student leaves null.
        assertEquals(listOf("Nora Blanco", "", ""), listOf(holder.participantName, holder.participantEmail, holder.attendancePercentage).map { it.text.toString() })
    }

    @Test
    fun aSummaryRowWithoutAPhotoDropsThePhotoOfTheStudentItWasBoundToBefore() {
        val list = openSummary().requireView().findViewById<RecyclerView>(R.id.participantsRecyclerView)
        // Cast to the generic adapter type, so holders can be created and bound without naming the
        // summary's adapter class.
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val scratch = adapter.onCreateViewHolder(list, 0)
        // Finds a student's position by binding each position into the scratch holder until the
        // name appears, leaving the holder under test untouched.
        fun position(name: String) = (0 until adapter.itemCount).first {
            adapter.onBindViewHolder(scratch, it)
            App.texts(scratch.itemView).contains(name)
        }
        val holder = adapter.onCreateViewHolder(list, 0)
        val photo = holder.itemView.findViewById<ImageView>(R.id.student_image)
        adapter.onBindViewHolder(holder, position("Lucia Ferrer"))
        // The drawable right after bind is whatever shows while the photo loads. The wait ends
        // once Lucia's photo replaces it.
        val placeholder = photo.drawable
        App.waitUntil { photo.drawable !== placeholder }
        val lucia = photo.drawable
        // Oscar Llull has no photo.
        adapter.onBindViewHolder(holder, position("Oscar Llull"))
        // No load can be awaited for a row without a photo. A fixed 500 ms therefore gives any
        // image load still pending from Lucia's binding time to land before the check.
        App.idle(500)
        assertTrue(photo.drawable !== lucia)
    }

    @Test
    fun aProfessorOpensASessionSummarySearchesAndOpensAStudent() {
        Attendance.openFromSubject("professor")
        val professor = Attendance.waitFor<AttendanceDetailProfessorFragment>("Attended")
        val sessions = professor.requireView().findViewById<RecyclerView>(R.id.session_recycler_view)
        // The chart row, then one row per month.
        assertEquals(3, sessions.adapter!!.itemCount)
        // Same scroll as in openSummary, so the OCTOBER row is laid out and can be tapped.
        sessions.scrollToPosition(2)
        App.idle(300)
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("By session", "By student")))
        Attendance.tap("OCTOBER")
        App.waitUntil { App.texts().contains("Week 5") }
        Attendance.tap("Week 5")

        val summary = Attendance.waitFor<AttendanceSessionSummaryFragment>("Week 5")
        App.waitUntil { (summary.requireView().findViewById<RecyclerView>(R.id.participantsRecyclerView).adapter?.itemCount ?: 0) == 4 }
        // The last body posted to attendance/sessionInfo is the summary's request. It must name
        // the tapped session and the subject's token.
        val posted = App.backend.posted("attendance/sessionInfo").last()
        assertEquals("s-103", posted.getString("sessionId"))
        assertEquals("subj-alg-101", posted.getString("mooSubjectToken"))
        assertTrue(students(summary).toString(), students(summary).containsAll(listOf("Lucia Ferrer", "lucia.ferrer@campus.example", "Marc Soler")))
        // The session's statistics.
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Present", "Absent", "Excused")))

        // Search starts at three characters, on name or email.
        summary.onSearchText("so")
        App.idle(200)
        // "so" has two characters, so no search runs and all four rows stay.
        assertEquals(4, summary.requireView().findViewById<RecyclerView>(R.id.participantsRecyclerView).adapter!!.itemCount)
        summary.onSearchText("sol")
        App.idle(200)
        assertEquals(listOf("Marc Soler"), students(summary).filter { it.contains(" ") })
        // No name contains "nora.b" in any case, so this match comes through the email, ignoring
        // case.
        summary.onSearchText("NORA.B")
        App.idle(200)
        assertEquals(listOf("Nora Blanco"), students(summary).filter { it.contains(" ") })
        summary.onSearchText("zzz")
        App.idle(200)
        assertFalse(students(summary).contains("Lucia Ferrer"))
        // Empty text brings back the full list for the photo step below.
        summary.onSearchText("")
        App.idle(200)

        // A photo opens the student dialog at that student.
        val list = summary.requireView().findViewById<RecyclerView>(R.id.participantsRecyclerView)
        // The photo of child 1, the second laid-out row, is tapped, and the dialog is expected to
        // open at index 1 too.
        list.getChildAt(1).findViewById<android.view.View>(R.id.student_image).performClick()
        App.idle(500)
        // The dialog lives in the activity's fragment manager, not the summary's child manager.
        val dialog = App.current()!!.supportFragmentManager.fragments.first { it is MoreDialogFragment } as MoreDialogFragment
        val pager = dialog.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.student_detail_pager)
        assertEquals(1, pager.currentItem)
        // The pager holds one page for each of the four students.
        assertEquals(4, pager.adapter!!.count)
        assertTrue(App.texts(dialog.requireView()).toString(), App.texts(dialog.requireView()).contains("marc.soler@campus.example"))
    }
}
