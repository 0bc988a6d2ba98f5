/*
 * Tests the files browser reached from a subject screen's files widget: the count on the widget,
 * the order of rows, folder navigation with its back control, search across the tree, sorting, and
 * a subject change after the in-app browser. openFromSubjectWidget signs in through StudentStart,
 * builds and taps the widget for the ALG-101 subject, so every test starts on the root
 * FilesListFragment. rows reads the titles of the list's attached rows, which each test compares
 * with an expected order.
 */
package com.melralor.files

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.implementations.MooFragment
import com.melralor.social.StudentStart
import com.melralor.upc.App
import com.melralor.files.templates.list.ui.FilesListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilesTest {

    private val subject = SubjectContext("SUBJ1", "Algebra", "ALG-101", "", "Lecture")

    /** The subject screen's widget for files, built as the subject module builds it, then tapped. */
    private fun openFromSubjectWidget(): MooFragment {
        StudentStart.signIn()
        val context = MooContext().apply { set("subject", subject) }
        val widget = Router.getWidget(MooEvent("files", "subjectsWidget"), context)!!
        val activity = App.current()!!
        val view = widget.getWidgetView(activity)
        (activity.window.decorView as ViewGroup).addView(view)
        // The widget shows the file count, three here, once the files/list answer arrives; that
        // request must carry the subject's token SUBJ1.
        App.waitUntil { App.texts(view).contains("3") }
        assertEquals("SUBJ1", App.backend.posted("files/list").last().getString("mooSubjectToken"))
        App.find(view) { it.id == R.id.constraint }!!.performClick()
        App.waitForScreen { it.moduleId == "files" }
        App.waitUntil { App.texts().contains("Lectures") }
        assertTrue(App.fragment() is FilesListFragment)
        return App.fragment()!!
    }

    private fun rows(): List<String> {
        val list = App.find(App.current()!!.window.decorView) { it.id == R.id.files_list_recyclerview } as RecyclerView
        // Only child views currently attached are read, and each row's first text is taken as its
        // title; a row with no text would make first() throw.
        return (0 until list.childCount).map { App.texts(list.getChildAt(it)).first() }
    }

    @Test
    fun subjectWidgetCountsTheFilesAndOpensTheBrowser() {
        openFromSubjectWidget()
        // Folders first, then files, each by name.
        assertEquals(listOf("Lectures", "Syllabus", "assignment brief"), rows())
    }

    @Test
    fun aSubjectChangeAfterTheInAppBrowserShowsTheNewSubjectsFiles() {
        openFromSubjectWidget()
        val syllabus = App.find(App.current()!!.window.decorView) { it.id == R.id.card_view && App.texts(it).contains("Syllabus") }!!
        // The Syllabus card's document action opens the file in MooWebViewFragment; the back press
        // then returns to the list before the subject is changed.
        syllabus.findViewById<View>(R.id.document_action).performClick()
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "MooWebViewFragment" }
        App.current()!!.onBackPressed()
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "FilesListFragment" && rows().isNotEmpty() }
        (App.fragment() as com.melralor.core.ui.components.subject.SubjectPickerCommunication)
            .onSubjectClick(SubjectContext("subj-db-204", "Databases", "CE-204", "", "Online"))
        // Waits for a files/list request with the new token before reading rows, so the two rows
        // must be the Databases files with none of Algebra's left.
        App.waitUntil { App.backend.posted("files/list").last().getString("mooSubjectToken") == "subj-db-204" }
        App.idle(300)
        assertEquals(listOf("Lab schedule", "Reading guide"), rows())
    }

    @Test
    fun foldersOpenWithTheirPathAndBackReturnsToTheRoot() {
        openFromSubjectWidget()
        App.find(App.current()!!.window.decorView) { it.id == R.id.card_view && App.texts(it).contains("Lectures") }!!.performClick()
        App.idle(100)
        // Opening Lectures replaces the rows with its children, while its name stays shown as the
        // current path.
        assertEquals(listOf("Week 1 slides", "Extra reading"), rows())
        assertTrue(App.texts().contains("Lectures"))
        App.find(App.current()!!.window.decorView) { it.id == R.id.card_view && App.texts(it).contains("Extra reading") }!!.performClick()
        App.idle(100)
        assertEquals(listOf("Reading list"), rows())
        App.find(App.current()!!.window.decorView) { it.id == R.id.navigation_back_click }!!.performClick()
        App.idle(100)
        assertEquals(listOf("Week 1 slides", "Extra reading"), rows())
        App.find(App.current()!!.window.decorView) { it.id == R.id.navigation_back_click }!!.performClick()
        App.idle(100)
        assertEquals(listOf("Lectures", "Syllabus", "assignment brief"), rows())
        // At the root the back control is hidden but keeps its space, as INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, App.current()!!.findViewById<View>(R.id.navigation_back_click).visibility)
    }

    @Test
    fun searchLooksThroughTheWholeTreeAndSortOrdersByNameOrDate() {
        val fragment = openFromSubjectWidget()
        (fragment as SearchTextChangeListener).onSearchText("read")
        App.idle(300)
        // Reading list sits two levels down, under Lectures and Extra reading, and is the only
        // row; the folder Extra reading is not listed though its name holds 'read'.
        assertEquals(listOf("Reading list"), rows())
        fragment.onSearchText("")
        App.idle(300)
        assertEquals(listOf("Lectures", "Syllabus", "assignment brief"), rows())
        // The sort popup's rows call setAdapter with these modes.
        val modes = Class.forName("com.melralor.files.templates.list.ui.FilesListFragment\$ADAPTER").enumConstants.associateBy { it.toString() }
        val setAdapter = fragment.javaClass.getDeclaredMethod("setAdapter", modes.values.first().javaClass, String::class.java)
        setAdapter.isAccessible = true
        setAdapter.invoke(fragment, modes["SORT_DESCENDING"], "")
        App.idle(100)
        assertEquals(listOf("Syllabus", "Lectures", "assignment brief"), rows())
        setAdapter.invoke(fragment, modes["SORT_BY_DESCENDING_DATE"], "")
        App.idle(100)
        assertEquals(listOf("assignment brief", "Lectures", "Syllabus"), rows())
        assertFalse(rows().isEmpty())
    }
}
