/*
 * Robolectric tests of the transcript screens, driven through App. Each test first calls
 * openTranscript, which boots the app, sets a student session, follows the transcript link and
 * waits for the list with its data. The test then works the views and checks what App.texts finds
 * on screen or what App.backend recorded. The program-switch test puts its own answer for
 * "transcript/list" into the backend and removes it in a finally block, so the data file answers
 * again afterwards.
 */
package com.melralor.transcript

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.transcript.templates.detail.ui.TranscriptDetail2Fragment
import com.melralor.upc.App
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.RobolectricTestRunner

/**
 * The transcript from the program's start: the app boots, the session takes the student role as
 * the login module sets it, and the menu's link `upc://transcript/show` opens the transcript.
 */
@RunWith(RobolectricTestRunner::class)
class TranscriptTest {

    /** A device has an ANDROID_ID (the backend calls send it); Robolectric's settings have none. */
    @Before
    fun device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-0001")
    }

    private fun openTranscript() {
        App.start()
        // The role is set after boot and before the link, so the transcript opens under this
        // session.
        MooApplication.sessionManager.role = Role("ana", "Student", "token-ana", "student")
        Router.triggerDeeplink("upc://transcript/show")
        // Waits for the list template of the transcript module to be the resumed fragment on top.
        App.waitForScreen { it.moduleId == "transcript" && App.fragment(it)?.templateId == "list" }
        // The list fills after the backend answers, so a subject's name on screen shows that the
        // data has arrived.
        App.waitUntil { App.texts().contains("Algorithms") }
    }

    private fun assertShown(vararg texts: String) {
        val shown = App.texts()
        // On failure the message lists every text on screen, so a missing one can be told from a
        // differently worded one.
        texts.forEach { assertTrue("'$it' not in $shown", shown.contains(it)) }
    }

    @Test
    fun theTranscriptShowsAProgramAndSwitchesPrograms() {
        openTranscript()
        assertShown("COMPUTER ENGINEERING", "GPA 7.9", "Semesters", "5", "Go to summary",
            "Fall 2024", "Semester grade: 8.1", "Algorithms", "CE-101", "8.5", "Databases", "4.2", "Spring 2024", "Physics")

        // Index 1 selects the second program, whose subjects then replace the first program's.
        App.current()!!.findViewById<Spinner>(R.id.program_spinner).setSelection(1)
        App.waitUntil { App.texts().contains("Linear Algebra") }
        assertShown("APPLIED MATHEMATICS", "GPA 8.4", "Spring 2025", "AM-310", "8.4")
        // None of the first program's subjects may remain after the switch.
        assertTrue(!App.texts().contains("Algorithms"))

        // A refresh that brings back fewer programs than the selected one's place shows the last.
        val data = JSONObject(File("stubs/backend/data/transcript/list.json").readText())
        // Keeps only the first program, so the selected index 1 is past the end of a one-item
        // list.
        data.put("programs", JSONArray().put(data.getJSONArray("programs")[0]))
        try {
            // The backend now answers "transcript/list" with status 200 and this body, the trimmed
            // data wrapped under response.data, instead of the data file.
            App.backend.answers["transcript/list"] = 200 to JSONObject().put("response", JSONObject().put("data", data)).toString()
            // The refresh listener is read from SwipeRefreshLayout's private mListener by
            // reflection and called directly, as a swipe would call it.
            val swipe = App.current()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            App.waitUntil { App.texts().contains("Algorithms") }
            assertShown("COMPUTER ENGINEERING", "GPA 7.9")
        } finally {
            // Removed even when an assertion fails, so the override does not outlive this test.
            App.backend.answers.remove("transcript/list")
        }
    }

    @Test
    fun aSubjectsMoreDetailOpensInADialog() {
        openTranscript()
        App.current()!!.findViewById<View>(R.id.more_option_button).performClick()
        App.idle(300)
        // single() fails the test when no dialog or more than one is open.
        val dialog = App.current()!!.supportFragmentManager.fragments.filterIsInstance<MoreDetailDialogFragment>().single()
        // The dialog has its own window, so its texts are read from that window's decor view and
        // not from the activity's.
        val shown = App.texts(dialog.dialog!!.window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Attempts", "1", "Credits", "6")))
    }

    @Test
    fun goToSummaryShowsTheProgramsSummary() {
        openTranscript()
        App.click("Go to summary")
        App.waitForScreen { App.fragment(it) is TranscriptDetail2Fragment }
        App.waitUntil { App.texts().contains("Ana Torres") }
        val rows = App.fragment()!!.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertShown("Ana Torres", "Computer Engineering", "Program", "North Campus", "Campus")
        // RecyclerView binds only the rows near the visible area, so the footer exists only after
        // scrolling to the last item.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        App.waitUntil { App.texts().contains("Credits left") }
        assertShown("Curricular summary", "150", "25", "Passed subjects", "Grade average", "Weighted")
        // The footer reads key then value, as the summary's other rows do.
        assertEquals("Credits left", rows.findViewById<TextView>(R.id.keyfooter).text.toString())
        assertEquals("90", rows.findViewById<TextView>(R.id.valuefooter).text.toString())
        // The latest body posted to "transcript/detail" shows which program the summary asked for.
        val posted = App.backend.posted("transcript/detail").last()
        assertEquals("prog-eng-01", posted.getJSONObject("program").getString("mooProgramToken"))
    }

    @Test
    fun theInfoLinkOpensTheInAppBrowser() {
        openTranscript()
        // A tap on the info link lands on its block (its text is not clickable).
        (App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == "Info" }!!.parent as View).performClick()
        App.waitForScreen { App.fragment(it) is MooWebViewFragment }
        val entity = App.fragment()!!.arguments!!.getSerializable("webViewEntity") as WebViewEntity
        // The link is resolved against the backend's base address.
        assertEquals(App.backend.base + "files/transcript.pdf", entity.url)
    }
}
