package com.melralor.grades

import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.Router
import com.melralor.grades.templates.detail.ui.student.GradeDetailListStudentFragment
import com.melralor.grades.templates.list.ui.SubjectsFragment
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GradesStudentTest {

    @Test
    fun studentSeesFinalGradesByProgramAndOpensTheDetailWithItsComponentTree() {
        val screen = Grades.startAs("student")
        assertEquals("grades", screen.moduleId)
        Grades.waitFor<SubjectsFragment>("Art History")
        val list = App.texts()
        assertTrue(list.toString(), list.containsAll(listOf("Graphic Design", "Art History", "4.7", "Color Theory", "6.8")))
        assertTrue(App.backend.posted("grades/finalgrades").isNotEmpty())

        Grades.tap("Art History")
        val detail = Grades.waitFor<GradeDetailListStudentFragment>("Practice 1")
        assertEquals("subj-art", App.backend.posted("grades/subject/list").last().getString("mooSubjectToken"))
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Formula", "40%(Practice)+60%(Final exam)", "Current grade", "4.7")))

        // The tree: top-level components are the rows, each with its children nested inside it.
        val rows = detail.requireView().findViewById<RecyclerView>(R.id.grade_detail_list_recycler)
        val parents = (0 until rows.childCount).map { rows.getChildAt(it) }
        assertEquals(2, parents.size)
        val practice = parents.first { App.texts(it).contains("Practice") }
        assertEquals(listOf("Practice 1", "Practice 2"),
            App.texts(practice.findViewById(R.id.child_recyclerview)).filter { it.startsWith("Practice") })
        val exam = parents.first { App.texts(it).contains("Final exam") }
        assertEquals(0, exam.findViewById<RecyclerView>(R.id.child_recyclerview).adapter?.itemCount ?: 0)
    }

    @Test
    fun theDashboardWidgetShowsGradeCardsAndACardOpensThatSubjectsDetail() {
        Grades.startAs("student")
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        App.waitUntil { App.texts().contains("ART01-2023") }
        assertTrue(App.backend.posted("grades/widget").isNotEmpty())
        Grades.tap("ART01-2023")
        App.waitForScreen { it.moduleId == "grades" }
        Grades.waitFor<GradeDetailListStudentFragment>("Practice 1")
        assertTrue(App.texts().contains("40%(Practice)+60%(Final exam)"))
    }
}
