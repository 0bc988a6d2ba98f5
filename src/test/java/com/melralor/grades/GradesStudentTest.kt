/*
 * Covers the student's side of grades: final grades by subject, the subject detail with its
 * formula and tree of components, the dashboard and subject-screen widgets, and the detail's
 * more-info dialog and header menu. Each test starts through Grades.startAs with the student role
 * and then checks the texts shown, the rows laid out and the subject token on the request each
 * screen posts. The empty-widget test overrides the grades/widget answer and clears every override
 * when it ends.
 */
package com.melralor.grades

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.Router
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.templates.detail.ui.student.GradeDetailListStudentFragment
import com.melralor.grades.templates.list.ui.SubjectsFragment
import com.melralor.subjects.templates.detail.ui.SubjectDetailFragment
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        // Opening Art History posts its token, subj-art, to grades/subject/list.
        assertEquals("subj-art", App.backend.posted("grades/subject/list").last().getString("mooSubjectToken"))
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Formula", "40%(Practice)+60%(Final exam)", "Current grade", "4.7")))
        // The final grade's label and value each stand in their own place.
        assertEquals("of the final grade", detail.requireView().findViewById<TextView>(R.id.subtext1).text.toString())
        assertEquals("100%", detail.requireView().findViewById<TextView>(R.id.subtext2).text.toString())

        // The tree: top-level components are the rows, each with its children nested inside it.
        val rows = detail.requireView().findViewById<RecyclerView>(R.id.grade_detail_list_recycler)
        // Only top-level components are rows of the outer list, so two rows are expected: Practice
        // and Final exam.
        val parents = (0 until rows.childCount).map { rows.getChildAt(it) }
        assertEquals(2, parents.size)
        val practice = parents.first { App.texts(it).contains("Practice") }
        // The component's title has room beside its grade and buttons.
        assertTrue(practice.findViewById<View>(R.id.grade_group_title).width > 0)
        assertEquals(listOf("Practice 1", "Practice 2"),
            App.texts(practice.findViewById(R.id.child_recyclerview)).filter { it.startsWith("Practice") })
        val exam = parents.first { App.texts(it).contains("Final exam") }
        // Final exam has no children; a missing adapter counts as zero items.
        assertEquals(0, exam.findViewById<RecyclerView>(R.id.child_recyclerview).adapter?.itemCount ?: 0)
    }

    @Test
    fun theDashboardWidgetShowsGradeCardsAndACardOpensThatSubjectsDetail() {
        Grades.startAs("student")
        // Router.start(true) opens the dashboard after the grades screen, where the grades
        // widget's cards show, such as ART01-2023.
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        App.waitUntil { App.texts().contains("ART01-2023") }
        assertTrue(App.backend.posted("grades/widget").isNotEmpty())
        // Tapping the card must reach that subject's grades detail, showing its formula.
        Grades.tap("ART01-2023")
        App.waitForScreen { it.moduleId == "grades" }
        Grades.waitFor<GradeDetailListStudentFragment>("Practice 1")
        assertTrue(App.texts().contains("40%(Practice)+60%(Final exam)"))
        // The header's last update, like every text the screen shows, is a string it finds.
        assertTrue(App.texts().toString(), App.texts().none { it.contains("KEY_") })
    }

    @Test
    fun theDashboardWidgetOfAStudentWithoutSubjectsShowsItsEmptyCard() {
        // A null list is how a student without subjects is answered; the widget must show its
        // empty card.
        App.backend.answers["grades/widget"] = 200 to """{"response":{"data":{"list":null}}}"""
        try {
            Grades.startAs("student")
            Router.start(true)
            App.waitForScreen { it.moduleId == "dashboard" }
            App.waitUntil { App.backend.posted("grades/widget").isNotEmpty() }
            // A fixed pause after the request gives the empty card time to show, since no text
            // change is awaited before it.
            App.idle(1000)
            assertTrue(App.texts().toString(), App.texts().containsAll(listOf("No grades", "There are no grades for this subject yet")))
        } finally {
            // clear() drops every override, not only grades/widget.
            App.backend.answers.clear()
        }
    }

    @Test
    fun theDetailShowsMoreInfoChangesSubjectWithThePickerAndGoesToTheSubject() {
        Grades.startAs("student")
        Grades.waitFor<SubjectsFragment>("Art History")
        Grades.tap("Art History")
        val detail = Grades.waitFor<GradeDetailListStudentFragment>("Practice 1")

        // A component's more-info button opens its details.
        Grades.tapIn("Practice 1", R.id.more_detail_button)
        val manager = App.current()!!.supportFragmentManager
        App.waitUntil { manager.findFragmentByTag("grades_list_detail_more_info")?.isResumed == true }
        val info = manager.findFragmentByTag("grades_list_detail_more_info") as DialogFragment
        // The dialog shows the Date and Attempt labels with their values.
        assertTrue(App.texts(info.requireView()).containsAll(listOf("Date", "2024-03-04", "Attempt", "1")))
        info.dismiss()
        App.idle(100)

        // The subject header's menu: change subject (the picker lists My subjects), then go to the subject.
        fun menu(item: Int) {
            detail.requireView().findViewById<View>(R.id.more_info_layout).performClick()
            // The header menu is a popup window outside the activity's views, so the item is
            // looked up in Robolectric's latest popup window for the application.
            shadowOf(RuntimeEnvironmentHolder.application).latestPopupWindow.contentView.findViewById<View>(item).performClick()
            App.idle(200)
        }
        menu(R.id.change_subject)
        App.waitUntil { App.texts().containsAll(listOf("Algorithms", "Databases", "Linear Algebra")) }
        Grades.tap("Databases")
        // Picking Databases reloads the detail: a subject/list request must carry subj-db-204.
        App.waitUntil { App.backend.posted("grades/subject/list").last().getString("mooSubjectToken") == "subj-db-204" }
        menu(R.id.go_to_subject)
        // Going to the subject must open the subjects module's detail for the picked subject, not
        // the one first opened.
        App.waitForScreen { it.moduleId == "subjects" && App.fragment(it) is SubjectDetailFragment }
        assertEquals("subj-db-204", (App.fragment() as SubjectDetailFragment).subject.subjectContext.token)
    }

    @Test
    fun aSubjectsScreenShowsItsGradesWidgetAndACardOpensThatSubjectsDetail() {
        Grades.startAs("student")
        Router.triggerDeeplink("upc://subjects/show")
        App.waitForScreen { it.moduleId == "subjects" }
        // The grades widget sits among the subject's widgets: its cards are the subject's components.
        Grades.showSubjectWidget("GRADES", "Practice", "40%", "6.5")
        // The subject screen's widget posts the subject's token, subj-alg-101, to
        // grades/subject/widget.
        assertEquals("subj-alg-101", App.backend.posted("grades/subject/widget").last().getString("mooSubjectToken"))
        // A card hands the widget's grades of that subject to the detail (not the generic card's path).
        Grades.tap("Practice")
        App.waitForScreen { it.moduleId == "grades" }
        val detail = Grades.waitFor<GradeDetailListStudentFragment>("Practice 1")
        // The detailObject argument must be a SubjectGrade for the same subject, which shows the
        // card handed over the widget's own grades.
        assertEquals("subj-alg-101", (detail.requireArguments().get("detailObject") as SubjectGrade).subjectContext.token)
        assertEquals("subj-alg-101", App.backend.posted("grades/subject/list").last().getString("mooSubjectToken"))
    }
}
