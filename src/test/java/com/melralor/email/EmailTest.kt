package com.melralor.email

import com.melralor.email.templates.list.ui.EmailListFragment
import com.melralor.grades.Grades
import com.melralor.social.StudentStart
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The email module's jobs, each from the program's start: a signed-in student, then `upc://email/show`. */
@RunWith(RobolectricTestRunner::class)
class EmailTest {

    @Before
    fun resetMailbox() = App.graph.reset()

    private fun openMailbox(): EmailListFragment {
        StudentStart.open("upc://email/show", "email")
        App.waitUntil { App.texts().contains("Lab schedule for next week") }
        return App.fragment() as EmailListFragment
    }

    @Test
    fun mailboxShowsFoldersCountsAndMessages() {
        openMailbox()
        val texts = App.texts()
        assertTrue(texts.containsAll(listOf("Inbox", "Sent", "Spam", "Drafts", "Trash")))
        // Nine unread in the inbox; one draft.
        assertTrue(texts.containsAll(listOf("9", "1")))
        assertTrue(texts.containsAll(listOf("Group project meeting", "Omar Reyes", "27/11/2026")))
        Grades.tap("Sent")
        App.waitUntil { App.texts().contains("Certificate request") }
    }

    @Test
    fun messageOpensAndIsMarkedRead() {
        openMailbox()
        Grades.tap("Group project meeting")
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "EmailDetailFragment" && App.texts().contains("reading-list.txt") }
        App.waitUntil { App.graph.message("inbox-02")!!.optBoolean("isRead") }
        assertTrue(App.texts().contains("Group project meeting"))
        assertEquals("PATCH", App.graph.requests.last { it.path == "me/messages/inbox-02" }.method)
    }
}
