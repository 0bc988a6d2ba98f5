package com.melralor.absences

import com.melralor.absences.templates.detail.ui.student.AbsencesDetailFragment
import com.melralor.upc.App
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttendanceStudentTest {

    @Test
    fun theSubjectsAttendanceCardOpensTheStudentsSessionsByMonth() {
        Attendance.openFromSubject("student")
        val screen = Attendance.waitFor<AbsencesDetailFragment>("Attended")
        val rows = screen.requireView().findViewById<RecyclerView>(R.id.attendace_recycler_view)
        // The chart row, then one row per month.
        assertEquals(3, rows.adapter!!.itemCount)
        rows.scrollToPosition(2)
        App.idle(300)
        assertEquals("subj-alg-101", App.backend.posted("attendance/subject").last().getString("mooSubjectToken"))
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Attended", "75%", "Minimum attendance for this subject is 80%.", "SEPTEMBER", "4/5", "OCTOBER", "2/3")))
        // A month opens on a tap and shows its sessions with their percentage.
        Attendance.tap("OCTOBER")
        App.waitUntil { App.texts().contains("50%") }
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Week 5", "50%")))
    }
}
