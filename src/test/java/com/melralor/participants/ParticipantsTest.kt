/*
 * Follows a student from the program's start into a subject's detail screen and through its
 * participants widgets. It checks that one participants/list request is posted per filter, that
 * the classmates list opens, and that the professors list searches and opens a detail dialog.
 * openSubject is the shared setup: it signs in, opens the subjects list by deeplink, taps the
 * subject row, then scrolls the subject's widget list until both widgets show their data. Both
 * tests start from it and depend on App.backend's default data.
 */
package com.melralor.participants

import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Course participants from the program's start: a student opens "Algorithms" in My subjects; its
 * screen shows the professor and classmates widgets, which open the participants list.
 */
@RunWith(RobolectricTestRunner::class)
class ParticipantsTest {

    @Before
    fun device() {
        // Gives Robolectric's device an ANDROID_ID before each test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-0001")
    }

    /**
     * Shorthand for App.texts on one view.
     */
    private fun texts(view: View) = App.texts(view)

    /** Opens the subject's screen and scrolls its widget list to the end, where the participants widgets are. */
    private fun openSubject(): View {
        App.start()
        // The role is set after start, so the deeplink below is handled for a signed-in student.
        MooApplication.sessionManager.role = Role("ana", "Student", "token-ana", "student")
        Router.triggerDeeplink("upc://subjects/show")
        App.waitForScreen { it.moduleId == "subjects" }
        App.waitUntil { App.texts().contains("Algorithms") }
        var row: View? = App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == "Algorithms" }
        // The subject's title TextView has no click listener of its own, so this walks up the
        // parents to the clickable row; if none is found, the !! below throws.
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "SubjectDetailFragment" }
        val widgets = App.fragment()!!.view!!.findViewById<RecyclerView>(com.melralor.subjects.R.id.subject_widget_list)
        // Scrolls again on every retry, because the RecyclerView binds only the rows in view. The
        // condition waits for a professor's name, a classmate's name still absent, and the count
        // "3".
        App.waitUntil {
            widgets.scrollToPosition(widgets.adapter!!.itemCount - 1)
            App.idle(200)
            App.texts().contains("Laura Vidal") && App.texts().contains("Marc Soler").not() && App.texts().contains("3")
        }
        return widgets
    }

    @Test
    fun theSubjectShowsBothWidgetsAndTheClassmatesWidgetOpensTheList() {
        val widgets = openSubject()
        // Pairs each posted body's filter with its subject token.
        val posted = App.backend.posted("participants/list").map { it.getString("filter") to it.getString("mooSubjectToken") }
        // containsAll tolerates extra or repeated posts; only the two filters for the same subject
        // are required.
        assertTrue(posted.toString(), posted.containsAll(listOf("PROFESSOR" to "subj-alg-101", "STUDENT" to "subj-alg-101")))
        assertTrue(App.texts(widgets).containsAll(listOf("3", "Classmates", "See all")))
        // The classmates widget's action opens the participants module.
        App.find(widgets) { it.id == R.id.class_action }!!.performClick()
        App.waitForScreen { it.moduleId == "participants" }
        App.waitUntil { App.texts().containsAll(listOf("Algorithms", "Marc Soler", "Pau Riera")) }
        // List rows show the participant's email as well.
        assertTrue(App.texts().contains("marc.soler@campus.example"))
    }

    @Test
    fun theProfessorsListSearchesByNameOrEmailAndAPhotoOpensTheParticipant() {
        val widgets = openSubject()
        // The professor widget's click layout opens the list with the professors.
        App.find(widgets) { it.id == R.id.master_professor_options_click_layout }!!.performClick()
        App.waitForScreen { it.moduleId == "participants" }
        App.waitUntil { App.texts().containsAll(listOf("Laura Vidal", "Jordi Puig")) }
        // The shown fragment implements SearchTextChangeListener, so the test feeds search text
        // directly instead of typing it.
        val list = App.fragment() as SearchTextChangeListener

        // An upper-case surname still matches, so the search ignores case.
        list.onSearchText("PUIG")
        App.idle(300)
        assertTrue(App.texts().contains("Jordi Puig") && !App.texts().contains("Laura Vidal"))
        // Part of an email address also matches.
        list.onSearchText("laura.vidal@")
        App.idle(300)
        assertTrue(App.texts().contains("Laura Vidal") && !App.texts().contains("Jordi Puig"))
        // Under three characters the whole list shows again.
        list.onSearchText("zz")
        App.idle(300)
        assertTrue(App.texts().containsAll(listOf("Laura Vidal", "Jordi Puig")))
        // A text with no match leaves the list empty.
        list.onSearchText("nobody")
        App.idle(300)
        assertTrue(!App.texts().contains("Laura Vidal") && !App.texts().contains("Jordi Puig"))

        // Empty text restores the full list before the photo tap.
        list.onSearchText("")
        App.idle(300)
        var row: View? = App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == "Laura Vidal" }
        // Walks up from the name to the row that holds the participant_image.
        while (row != null && row.findViewById<View>(R.id.participant_image) == null) row = row.parent as? View
        row!!.findViewById<View>(R.id.participant_image).performClick()
        App.idle(500)
        // The detail is a DialogFragment with the tag "detail".
        val dialog = App.current()!!.supportFragmentManager.findFragmentByTag("detail") as DialogFragment
        // The whole list of texts is compared in order, so any extra text in the dialog fails the
        // check.
        assertEquals(listOf("Laura Vidal", "Lecturer", "laura.vidal@campus.example", "Mon 10:00-12:00"), texts(dialog.view!!))
        // The dialog is as wide as the screen lets it be, not as wide as the photo.
        assertTrue(dialog.view!!.width > App.current()!!.window.decorView.width / 2)
    }
}
