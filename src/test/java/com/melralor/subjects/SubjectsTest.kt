package com.melralor.subjects

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.ListState
import com.melralor.subjects.templates.detail.ui.SubjectDetailFragment
import com.melralor.subjects.templates.list.ui.SubjectListFragment
import com.melralor.upc.App
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * My subjects from the program's start: the app boots, the session takes the student role as the
 * login module sets it, and the menu's link `upc://subjects/show` opens the list.
 */
@RunWith(RobolectricTestRunner::class)
class SubjectsTest {

    /** A device has an ANDROID_ID (the backend calls send it); Robolectric's settings have none. */
    @Before
    fun device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-0001")
    }

    /** [signIn] also starts the router as the login module does, which brings up the header menu. */
    private fun openMySubjects(token: String = "token-ana", signIn: Boolean = false): List<String> {
        App.start()
        MooApplication.sessionManager.role = Role("ana", "Student", token, "student")
        if (signIn) {
            Router.start(true)
            App.waitForScreen { it.moduleId == "dashboard" }
        }
        Router.triggerDeeplink("upc://subjects/show")
        App.waitForScreen { it.moduleId == "subjects" && App.fragment(it) is SubjectListFragment }
        App.waitUntil { App.texts().contains("Linear Algebra") }
        return App.texts()
    }

    @Test
    fun mySubjectsAreGroupedByTheFirstGroupKeyThatYieldsGroups() {
        val texts = openMySubjects()
        // groupKeys ["term", "mooProgramToken"]: "term" groups, so Databases' term has its own header.
        assertEquals(
            listOf("Fall 2024", "Computer Engineering", "Algorithms", "CE-101",
                "Winter 2025", "Computer Engineering", "Databases", "CE-204",
                "Spring 2025", "Applied Mathematics", "Linear Algebra", "AM-310"),
            texts.filter { it != "My subjects" }
        )
        assertEquals("token-ana", App.backend.posted("subjects/list").last().getString("mooToken"))
    }

    @Test
    fun aSubjectOpensTheSubjectScreenWithItsWidgets() {
        openMySubjects(signIn = true)
        // A tap on the row lands on the row itself (its texts are not clickable).
        val name = App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == "Databases" }!!
        (name.parent as View).performClick()
        App.waitForScreen { App.fragment(it) is SubjectDetailFragment }
        val detail = App.fragment() as SubjectDetailFragment
        assertEquals("subj-db-204", detail.subject.subjectContext.token)
        // One row per widget of custom.drawables for this subject.
        val drawables = detail.getModuleController().configuration.custom!!["drawables"] as List<*>
        val widgets = detail.view!!.findViewById<RecyclerView>(R.id.subject_widget_list)
        assertEquals(drawables.size, widgets.adapter!!.itemCount)
        // The header names the subject there; back on the list it reads the module's title again.
        assertTrue(App.texts().contains("Databases") && !App.texts().contains("My subjects"))
        App.current()!!.onBackPressed()
        App.waitForScreen { App.fragment(it) is SubjectListFragment }
        App.idle()
        assertTrue(App.texts().contains("My subjects"))
    }

    @Test
    fun thePickerGetsTheSubjectsAsContexts() {
        openMySubjects()
        var picked: List<SubjectContext> = emptyList()
        var state: ListState? = null
        Router.triggerSubjectRequest(MooEvent("subjects", "subjectRequest")) { list, s ->
            picked = list
            state = s
        }
        App.waitUntil { state == ListState.NONE }
        assertEquals(listOf("Algorithms", "Databases", "Linear Algebra"), picked.map { it.name })
        assertEquals("prog-math-02", picked[2].programContext!!.token)
    }

    @Test
    fun groupKeysThatYieldNoGroupsFallBackToTheProgram() {
        // groupKeys ["campus", "mooProgramToken"]: "campus" is no key the list knows.
        val texts = openMySubjects("token-fallback")
        assertFalse(texts.toString(), texts.contains("Winter 2025"))
        assertEquals(listOf("Algorithms", "Databases"), texts.subList(texts.indexOf("Fall 2024"), texts.indexOf("Spring 2025")).filter { it == "Algorithms" || it == "Databases" })
    }

    @Test
    fun noGroupKeysGroupByTheProgram() {
        val texts = openMySubjects("token-nokeys")
        assertFalse(texts.toString(), texts.contains("Winter 2025"))
        assertTrue(texts.toString(), texts.indexOf("Databases") < texts.indexOf("Spring 2025"))
    }
}
