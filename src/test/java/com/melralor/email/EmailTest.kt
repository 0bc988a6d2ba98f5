package com.melralor.email

import com.melralor.email.templates.list.ui.EmailListFragment
import com.melralor.social.StudentStart
import com.melralor.upc.App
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
        try { App.waitUntil(20000) { App.texts().contains("Lab schedule for next week") } } finally { println("GRAPH: " + App.graph.requests.map { it.method + " " + it.path + " " + it.query }) ; println("FRAGS: " + App.fragment()!!.childFragmentManager.fragments.map { it.javaClass.simpleName + ":" + it.lifecycle.currentState + ":" + (it as? com.melralor.email.templates.list.ui.InboxFragment)?.let { f -> "" + f.folderType + " " + f.mainList.size + " " + f.emailListAdapter?.itemCount + " h=" + generateSequence(f.view?.findViewById<android.view.View>(R.id.recyclerView)) { it.parent as? android.view.View }.map { it.javaClass.simpleName + ":" + it.height }.toList() } }); println("VM: " + (App.fragment() as EmailListFragment).viewModel.observeMessages().value) }
        return App.fragment() as EmailListFragment
    }

    @Test
    fun mailboxShowsFoldersCountsAndMessages() {
        openMailbox()
        val texts = App.texts()
        println("TEXTS: $texts")
        assertTrue(texts.containsAll(listOf("Inbox", "Sent", "Spam", "Drafts", "Trash")))
        assertTrue(texts.contains("Dana Whitfield"))
    }
}
