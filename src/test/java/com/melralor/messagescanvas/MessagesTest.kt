/*
 * Exercises the course-messages module: the inbox list and detail, the sender info dialog, reply,
 * reply-all and forward, a new message to a participant picked for a subject, the subject
 * provider, and the dashboard card. Each test boots with App.start and sets a student role
 * directly on the session manager. It then reaches the module by deep link, by the dashboard, or
 * by a Router request. The compose and send helpers chain these steps: one opens the first inbox
 * message and presses a detail button, the other fills and confirms the message and returns the
 * newest body posted to messages/send. Assertions check both what the screen shows and the
 * recorded request bodies.
 */
package com.melralor.messagescanvas

import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import org.json.JSONObject
import android.widget.TextView
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.messagescanvas.templates.list.ui.MessagesCanvasListFragment
import com.melralor.upc.App
import com.melralor.messagescanvas.templates.detail.ui.MessagesCanvasDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Course messages from the program's start: the app boots, the session takes the student role as
 * the login module sets it, and `upc://messages/show` opens the inbox.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @Before
    fun device() {
        // Runs before every test, so any code that reads ANDROID_ID gets the same fixed value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-0001")
    }

    private fun openInbox() {
        App.start()
        MooApplication.sessionManager.role = Role("ana", "Student", "token-ana", "student")
        Router.triggerDeeplink("upc://messages/show")
        // Matches both the module id and the list fragment, since the messages module can open
        // other screens too.
        App.waitForScreen { it.moduleId == "messages" && App.fragment(it) is MessagesCanvasListFragment }
        // Waits for a known subject, so callers find the rows already loaded.
        App.waitUntil { App.texts().contains("Lab session moved to Thursday") }
    }

    /**
     * Finds a visible text view with exactly this text; when none is found, the error message
     * lists what was on screen.
     */
    private fun tap(text: String) {
        var view: View? = App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == text && it.isShown }
            ?: throw AssertionError("No '$text' on screen: ${App.texts()}")
        // Climbs from the text to the first ancestor with a click listener, because rows take the
        // tap on a container rather than on the text.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        App.idle(300)
    }

    @Test
    fun theInboxListsTheReceivedMessagesAndATapOpensOne() {
        openInbox()
        val texts = App.texts()
        assertTrue(texts.toString(), texts.none { it.startsWith("KEY_") })
        // A row: the sender with the count of other recipients, the date, subject and text.
        assertTrue(texts.toString(), texts.containsAll(listOf("Lab session moved to Thursday", "Laura Vidal, ( + 3 )")))
        // The tabs and the new-message button share the screen with the list.
        assertTrue(listOf(R.id.inboxTab, R.id.sentTab, R.id.createMessages).all { App.current()!!.findViewById<View>(it).height > 0 })
        // The tabs sit above the list; a row reads sender, subject, then the text.
        val (tab, pager, sender, subject, text) = listOf(R.id.inboxTab, R.id.categoryViewpager, R.id.senderName, R.id.messageSubject, R.id.description)
            .map { id -> App.find(App.current()!!.window.decorView) { it.id == id }!! }
        // Compares edges in pixels: each view's bottom must not pass below the top of the view
        // that follows it.
        assertTrue(tab.bottom <= pager.top && sender.bottom <= subject.top && subject.bottom <= text.top)
        // Both tabs load: the inbox asks for "Received", the sent tab for "Sent".
        assertEquals(setOf("Received", "Sent"), App.backend.posted("messages/list").map { it.getString("filter") }.toSet())
        tap("Lab session moved to Thursday")
        App.waitUntil { App.fragment() is MessagesCanvasDetailFragment }
        App.waitUntil { App.texts().contains("The lab session of this week moves to Thursday at 10:00 in room B2.") }
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Lab session moved to Thursday", "Laura Vidal, ( + 3 )", "lab-schedule")))
    }

    @Test
    fun tappingTheSenderOfAnOpenMessageShowsItsInfo() {
        openInbox()
        tap("Lab session moved to Thursday")
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "MessagesCanvasDetailFragment" }
        App.current()!!.findViewById<View>(R.id.senderName).performClick()
        App.idle(300)
        // The info dialog is a child of the detail fragment, found by its tag, and its texts are
        // read from its own view.
        val info = App.fragment()!!.childFragmentManager.findFragmentByTag("MessageDetailInfoDialog") as DialogFragment
        assertTrue(App.texts(info.view!!).containsAll(listOf("From", "Laura Vidal", "To", "Ana Torres,Marc Soler", "Cc", "Pau Riera")))
    }

    /** Opens the first inbox message, taps [button] of its detail and waits for the compose screen. */
    private fun compose(button: Int): MooFragment {
        openInbox()
        tap("Lab session moved to Thursday")
        App.waitUntil { App.fragment() is MessagesCanvasDetailFragment }
        App.current()!!.findViewById<View>(button).performClick()
        // The compose screen is matched by class name.
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "ComposeDetailListFragment" }
        // The extra idle lets the compose form fill in before the caller reads it.
        App.idle(500)
        return App.fragment()!!
    }

    /** Writes [text] as the message, taps send and confirms; returns what was posted. */
    private fun send(compose: MooFragment, text: String): JSONObject {
        // Counting the posts first lets the wait below tell this send apart from earlier ones.
        val before = App.backend.posted("messages/send").size
        compose.view!!.findViewById<EditText>(R.id.message_edittext).setText(text)
        compose.view!!.findViewById<View>(R.id.send_messages).performClick()
        App.idle(300)
        // Tapping send opens a confirmation dialog under the compose fragment's child manager; its
        // continue button is what makes the post.
        val dialog = compose.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog") as DialogFragment
        assertTrue(App.texts(dialog.view!!).containsAll(listOf("Send this message?", "Send")))
        dialog.view!!.findViewById<View>(com.melralor.core.R.id.continue_btn).performClick()
        App.waitUntil { App.backend.posted("messages/send").size > before }
        // Returns the newest body, which the wait above guarantees is the one this send produced.
        return App.backend.posted("messages/send").last()
    }

    /**
     * Reads a JSON array of strings into a list, keeping array order.
     */
    private fun JSONObject.tokens(key: String) = getJSONArray(key).let { a -> (0 until a.length()).map { a.getString(it) } }

    @Test
    fun aReplyGoesToTheSenderAndTheListThenShowsSent() {
        val compose = compose(R.id.replyButton)
        val posted = send(compose, "I will be there.")
        // A reply goes only to the original sender and keeps the message's subject token.
        assertEquals(listOf("user-laura"), posted.tokens("toUserToken"))
        assertEquals("I will be there.", posted.getString("message"))
        assertEquals("subj-alg-101", posted.getString("mooSubjectToken"))
        App.waitUntil { App.fragment() is MessagesCanvasListFragment }
        App.waitUntil { App.texts().contains("Question about exercise 3") }
    }

    @Test
    fun replyAllAddsTheRecipients() {
        val all = send(compose(R.id.replyAllButton), "Thanks to all.")
        // Reply-all puts the sender first, then the other To recipients, and carries the Cc
        // recipient over into ccUserToken.
        assertEquals(listOf("user-laura", "user-ana", "user-marc"), all.tokens("toUserToken"))
        assertEquals(listOf("user-pau"), all.tokens("ccUserToken"))
    }

    @Test
    fun forwardStartsWithoutRecipients() {
        val forward = compose(R.id.forwardButton)
        // Forward copies the original text into the body but leaves the recipients empty.
        assertEquals("The lab session of this week moves to Thursday at 10:00 in room B2.",
            forward.view!!.findViewById<EditText>(R.id.message_edittext).text.toString())
        assertEquals("", forward.view!!.findViewById<TextView>(R.id.recipients_title_edittext).text.toString())
    }

    @Test
    fun aNewMessageToAParticipantPickedForASubjectShowsUnderSent() {
        App.start()
        MooApplication.sessionManager.role = Role("ana", "Student", "token-ana", "student")
        Router.triggerDeeplink("upc://messages/showSubjectList")
        // Matches the subject list by class name; tapping a subject opens a compose screen tied to
        // that subject.
        App.waitForScreen { it.moduleId == "messages" && App.fragment(it)?.javaClass?.simpleName == "MessagesCanvasSubjectListFragment" }
        App.waitUntil { App.texts().contains("Databases") }
        tap("Databases")
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "ComposeDetailListFragment" }
        val compose = App.fragment()!!
        App.idle(500)
        // Cc and Bcc show once their button is tapped; no "Attached files" title without a file.
        val cc = compose.view!!.findViewById<View>(R.id.cc_title_edittext)
        assertTrue(!cc.isShown && "Attached files" !in App.texts())
        compose.view!!.findViewById<View>(R.id.cc_button).performClick()
        App.idle(300)
        assertTrue(cc.isShown)
        // Tapping the recipients field opens the participant picker, which asks for ALL
        // participants of the chosen subject.
        compose.view!!.findViewById<View>(R.id.recipients_title_edittext).performClick()
        App.waitUntil { App.texts().contains("Jordi Puig") }
        assertEquals("ALL", App.backend.posted("participants/list").last().getString("filter"))
        assertEquals("subj-db-204", App.backend.posted("participants/list").last().getString("mooSubjectToken"))
        // A group's heading and "Select all" sit above its members; a row reads check, name over e-mail.
        val (heading, name, email) = listOf("Lecturer", "Laura Vidal", "laura.vidal@campus.example").map { text ->
            App.find(compose.view!!) { it is TextView && it.text.toString() == text }!!.let { v -> IntArray(2).also { v.getLocationInWindow(it) } to v }
        }
        val check = App.find(name.second.parent.parent as View) { it.id == R.id.check_image }!!.let { v -> IntArray(2).also { v.getLocationInWindow(it) } }
        // Index 1 is y and index 0 is x: the heading ends above the name, the e-mail sits lower
        // than the name, and the check mark lies left of it.
        assertTrue(heading.first[1] + heading.second.height <= name.first[1] && name.first[1] < email.first[1] && check[0] < name.first[0])
        // The picker's Clear, title and Apply sit side by side; the form starts below the subject header.
        val (clear, title, apply) = listOf(com.melralor.core.R.id.clear_text, com.melralor.core.R.id.header_text, com.melralor.core.R.id.apply_text).map { compose.view!!.findViewById<View>(it) }
        assertTrue(clear.right <= title.left && title.right <= apply.left)
        assertTrue(compose.view!!.findViewById<View>(R.id.scrollView).top >= compose.view!!.findViewById<View>(R.id.appBarLayout).bottom)
        // Picking Jordi Puig and applying fills the recipients; the subject is typed before
        // sending.
        tap("Jordi Puig")
        apply.performClick()
        App.idle(300)
        compose.view!!.findViewById<EditText>(R.id.subject_edittext).setText("Project group")
        val posted = send(compose, "We are Ana and Marc.")
        // Only the picked participant is posted as a recipient, under the subject chosen in the
        // picker.
        assertEquals(listOf("user-jordi"), posted.tokens("toUserToken"))
        assertEquals("subj-db-204", posted.getString("mooSubjectToken"))
        assertEquals("Project group", posted.getString("messageSubject"))
        App.waitUntil { App.fragment() is MessagesCanvasListFragment && App.texts().contains("Question about exercise 3") }
    }

    @Test
    fun theSubjectPickerProviderGivesTheSubjectsAndTheDashboardShowsRecentMessages() {
        App.start()
        MooApplication.sessionManager.role = Role("ana", "Student", "token-ana", "student")
        var picked: List<String> = emptyList()
        // Only a non-empty list is kept, so the wait below ends on the first callback that carries
        // subjects.
        Router.triggerSubjectRequest(MooEvent("messages", "subjectRequest")) { list, _ -> if (list.isNotEmpty()) picked = list.map { it.name } }
        App.waitUntil { picked.isNotEmpty() }
        // The subject names come back in exactly this order.
        assertEquals(listOf("Algorithms", "Databases", "Linear Algebra"), picked)

        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        App.waitUntil { App.texts().contains("Lab session moved to Thursday") }
        // The go-to-list card follows the messages in the widget's horizontal list.
        var list = App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == "Lab session moved to Thursday" }
        // Walks up from the message text to the enclosing RecyclerView, the widget's horizontal
        // list.
        while (list !is RecyclerView) list = list!!.parent as View
        // Scrolling to the last position brings the go-to-list card into the laid-out views.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        App.waitUntil { App.texts().containsAll(listOf("Go to messages", "Messages")) }
    }

    @Test
    fun withoutMessagesTheDashboardCardOpensTheSubjectPicker() {
        // An empty messagesList makes the dashboard card show its create button instead of
        // messages.
        App.backend.answers["messages/list"] = 200 to """{"response":{"data":{"messagesList":[]}}}"""
        try {
            App.start()
            MooApplication.sessionManager.role = Role("ana", "Student", "token-ana", "student")
            Router.start(true)
            App.waitForScreen { it.moduleId == "dashboard" }
            // The button appears only after the card's request returns, so it is waited for before
            // the click.
            App.waitUntil { App.find(App.current()!!.window.decorView) { it.id == R.id.btnCreateMessage } != null }
            App.find(App.current()!!.window.decorView) { it.id == R.id.btnCreateMessage }!!.performClick()
            // The create button leads to the subject picker, since a new message needs a subject
            // first.
            App.waitForScreen { it.moduleId == "messages" && App.fragment(it)?.javaClass?.simpleName == "MessagesCanvasSubjectListFragment" }
        } finally {
            // Only this answer is removed, and in finally, so a failure above still restores the
            // default reply.
            App.backend.answers.remove("messages/list")
        }
    }
}
