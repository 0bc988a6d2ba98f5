/*
 * Drives the email screens end to end under Robolectric, starting from a signed-in student and the
 * email deep link. Each test resets the mail graph that App holds, acts through taps, clicks,
 * typed text or raw touch events, and then waits with App.waitUntil for the screen or the graph to
 * change. Assertions read two things: what the screens show, through App.texts(), and what reached
 * the graph, through its recorded requests (method, path, query) and the messages stored per
 * folder. The helpers openMailbox, compose, sendConfirmed and swipeAndDelete each wait for their
 * fragment or dialog before touching its views, so a test calls openMailbox first. Two tests skip
 * the screens and call Outlook and FileManager directly.
 */
package com.melralor.email

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.melralor.email.module.data.Attachment
import com.melralor.email.module.data.outlook.Outlook
import com.melralor.core.implementations.ConfigurationManager
import com.microsoft.graph.models.extensions.AttachmentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.melralor.email.templates.composeDetail.ui.EmailComposeDetailFragment
import com.melralor.email.templates.composeDetail.ui.FileManager
import com.melralor.email.module.data.FolderType
import com.melralor.email.templates.list.ui.EmailListFragment
import com.melralor.email.templates.list.ui.InboxFragment
import com.melralor.email.templates.list.ui.SwipeRevealLayoutCustom
import com.melralor.email.widgets.dashboardWidget.ui.EmailWidgetAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.grades.Grades
import com.melralor.social.StudentStart
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

/** The email module's jobs, each from the program's start: a signed-in student, then `upc://email/show`. */
@RunWith(RobolectricTestRunner::class)
class EmailTest {

    /**
     * Runs before every test, so requests recorded and messages read or deleted by one test are
     * cleared before the next. Asserts such as the single DELETE, or exactly two page requests,
     * need an empty request log to hold.
     */
    @Before
    fun resetMailbox() = App.graph.reset()

    /**
     * Returns only after the inbox's first subject is on screen, so callers can tap rows at once.
     * The cast fails if the deep link lands on any other fragment.
     */
    private fun openMailbox(): EmailListFragment {
        StudentStart.open("upc://email/show", "email")
        App.waitUntil { App.texts().contains("Lab schedule for next week") }
        return App.fragment() as EmailListFragment
    }

    @Test
    fun mailboxShowsFoldersCountsAndMessages() {
        openMailbox()
        val texts = App.texts()
        // All five folder tabs carry their titles.
        assertTrue(texts.containsAll(listOf("Inbox", "Sent", "Spam", "Drafts", "Trash")))
        // Nine unread in the inbox; one draft.
        assertTrue(texts.containsAll(listOf("9", "1")))
        // A row shows subject, sender and date together.
        assertTrue(texts.containsAll(listOf("Group project meeting", "Omar Reyes", "27/11/2026")))
        // Waiting for a subject from the Sent folder proves that the tab loaded its own folder and
        // not the inbox again.
        Grades.tap("Sent")
        App.waitUntil { App.texts().contains("Certificate request") }
    }

    @Test
    fun messageOpensAndIsMarkedRead() {
        openMailbox()
        Grades.tap("Group project meeting")
        // The detail class is matched by simple name. The attachment name only shows once the
        // message and its attachments have loaded, so later lookups find filled views.
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "EmailDetailFragment" && App.texts().contains("reading-list.txt") }
        // Marking as read happens in the background, so the wait is on the stored isRead flag
        // rather than on the screen.
        App.waitUntil { App.graph.message("inbox-02")!!.optBoolean("isRead") }
        assertTrue(App.texts().contains("Group project meeting"))
        // The latest request on this message is a PATCH, the mark-as-read call made on open.
        assertEquals("PATCH", App.graph.requests.last { it.path == "me/messages/inbox-02" }.method)
        // The attachment list must be laid out with a real height, not only filled.
        assertTrue(App.fragment()!!.requireView().findViewById<View>(R.id.rvAttachment).height > 0)
    }

    @Test
    fun anAttachmentIsSavedToDownloads() {
        openMailbox()
        Grades.tap("Group project meeting")
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "EmailDetailFragment" && App.texts().contains("reading-list.txt") }
        // The download button is searched across the whole window's view tree.
        App.find(App.current()!!.window.decorView) { it.id == R.id.downloadBtn }!!.performClick()
        // The toast text is the only completion signal. The progress view must be gone afterwards.
        App.waitUntil { ShadowToast.getTextOfLatestToast() == "Download successful" }
        assertEquals(View.GONE, App.fragment()!!.requireView().findViewById<View>(R.id.prDownload).visibility)
    }

    @Test
    fun theTabsKeepTheirTitlesAndWorkAfterComingBackFromAMessage() {
        openMailbox()
        Grades.tap("Group project meeting")
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "EmailDetailFragment" }
        // Goes back from the detail through the activity, as the system back key would.
        App.current()!!.onBackPressed()
        App.waitUntil { App.fragment() is EmailListFragment }
        val list = App.fragment() as EmailListFragment
        // The opened message is read now: eight unread.
        App.waitUntil { App.texts().containsAll(listOf("Inbox", "Sent", "8")) }
        Grades.tap("Sent")
        App.waitUntil { App.texts().contains("Certificate request") }
        // One InboxFragment per folder tab, five in all, after returning. Coming back from a
        // message must not add a second set of tabs.
        assertEquals(5, list.childFragmentManager.fragments.count { it is InboxFragment })
    }

    private fun compose(): EmailComposeDetailFragment {
        // The fragment becomes current before its view exists. Waiting for the view too lets
        // callers read its fields right away.
        App.waitUntil { App.fragment() is EmailComposeDetailFragment && App.fragment()?.view != null }
        return App.fragment() as EmailComposeDetailFragment
    }

    /**
     * Sets the text directly, with no key events, so only listeners that react to text changes
     * run.
     */
    private fun type(fragment: Fragment, id: Int, text: String) = fragment.requireView().findViewById<EditText>(id).setText(text)

    /** Taps send, then the confirm dialog's continue button. */
    private fun sendConfirmed(fragment: Fragment) {
        // The confirm dialog is a child of the compose fragment, found by tag. It shows
        // asynchronously, hence the wait on isShowing before tapping inside its window.
        fragment.requireView().findViewById<View>(R.id.emailSendButton).performClick()
        App.waitUntil { (fragment.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog") as? DialogFragment)?.dialog?.isShowing == true }
        val dialog = fragment.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog") as DialogFragment
        Grades.tap("Send", dialog.dialog!!.window!!.decorView)
    }

    @Test
    fun newMessageWithAttachmentIsSentAndShowsUnderSent() {
        openMailbox()
        // The compose button sits in the activity, outside the list fragment.
        App.current()!!.findViewById<View>(R.id.emailCompose).performClick()
        val fragment = compose()
        type(fragment, R.id.recipientsTitleEdittext, "omar.reyes@example.edu")
        type(fragment, R.id.subjectEdittext, "Thesis outline")
        type(fragment, R.id.messageEdittext, "The outline is attached.")
        // The picker's result: a file under Download/, served by the app's file provider.
        val file = File(Environment.getExternalStorageDirectory(), "Download/thesis-outline.txt")
        file.parentFile!!.mkdirs(); file.writeText("1. Introduction\n2. Method\n")
        val uri = FileProvider.getUriForFile(fragment.requireContext(), "com.melralor.upc.fileprovider", file)
        // Feeds the URI straight into onActivityResult with the picker's request code and
        // RESULT_OK, as a file picker would return it.
        fragment.onActivityResult(EmailComposeDetailFragment.PICKFILE_RESULT_CODE, Activity.RESULT_OK, Intent().setData(uri))
        // Gives the fragment time to read and list the attachment. On failure, the assertion's
        // message prints every text on screen.
        App.idle(300)
        assertTrue(App.texts().toString(), App.texts().contains("thesis-outline.txt"))
        sendConfirmed(fragment)
        // Waits on the graph's sentitems folder, then checks that the first attachment kept the
        // picked file's name.
        App.waitUntil { App.graph.folder("sentitems").any { it.optString("subject") == "Thesis outline" } }
        val sent = App.graph.folder("sentitems").first { it.optString("subject") == "Thesis outline" }
        assertEquals("thesis-outline.txt", sent.getJSONArray("attachments").getJSONObject(0).getString("name"))
        // After sending, compose closes back to the list, which shows the new subject.
        App.waitUntil { App.fragment() is EmailListFragment && App.texts().contains("Thesis outline") }
    }

    @Test
    fun aReplyIsSentAndShowsUnderSent() {
        openMailbox()
        Grades.tap("Group project meeting")
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "EmailDetailFragment" && App.texts().contains("reading-list.txt") }
        App.fragment()!!.requireView().findViewById<View>(R.id.emailReply).performClick()
        val fragment = compose()
        // A reply fills the recipient field with the original sender.
        assertEquals("omar.reyes@example.edu", fragment.requireView().findViewById<EditText>(R.id.recipientsTitleEdittext).text.toString())
        type(fragment, R.id.messageEdittext, "Thursday works for me.")
        sendConfirmed(fragment)
        // A reply goes as a POST to the message's reply path, not as a new message.
        App.waitUntil { App.graph.requests.any { it.path == "me/messages/inbox-02/reply" && it.method == "POST" } }
        // The list then shows the subject with "RE: " in front.
        App.waitUntil { App.fragment() is EmailListFragment && App.texts().contains("RE: Group project meeting") }
    }

    @Test
    fun anAttachmentGoesToItsUploadSessionAndTheUploadFinishes() {
        openMailbox()
        val context = App.current()!!
        // Outlook is built from the email module's configured graphServiceRoot, which the cast
        // lets be null.
        val outlook = Outlook(ConfigurationManager.getModule("email")?.custom?.get("graphServiceRoot") as String?)
        val item = AttachmentItem().apply { name = "notes.txt"; size = 5L }
        // null means the coroutine has not finished. true or false is the upload result, set from
        // the IO thread.
        var uploaded: Boolean? = null
        GlobalScope.launch(Dispatchers.IO) {
            // First asks the graph for an upload session for this message and item, then sends the
            // item's range to it. The !! fails the coroutine if no session came back.
            uploaded = outlook.requestUploadRange(outlook.getAttachmentUploadSession(context, "inbox-02", item)!!, item)
        }
        // A 10000 argument is given for this longer network round trip.
        App.waitUntil(10000) { uploaded != null }
        assertEquals(true, uploaded)
        // The range went as a PUT to the message's upload path.
        assertTrue(App.graph.requests.any { it.method == "PUT" && it.path == "upload/inbox-02" })
    }

    @Test
    fun attachmentsStayWithin3072000Bytes() {
        // A fresh FileManager with a 3,072,000-byte limit. contentBytes stays empty because only
        // the declared size counts here.
        val files = FileManager()
        fun file(size: Int) = Attachment(id = "f$size", name = "f$size", contentType = "text/plain", size = size, lastModifiedDateTime = Date(), contentBytes = "")
        // The limit is inclusive: exactly 3,072,000 fits, and one more byte does not.
        assertTrue(files.hasSizeAvailable(3_072_000))
        assertFalse(files.hasSizeAvailable(3_072_001))
        files.addFile(file(2_000_000))
        // Worked example: after a 2,000,000-byte file, 3,072,000 − 2,000,000 = 1,072,000 bytes
        // remain, and 1,072,001 is refused.
        assertTrue(files.hasSizeAvailable(1_072_000))
        assertFalse(files.hasSizeAvailable(1_072_001))
        files.removeFile(files.getFiles()[0])
        // Removing the file gives all its bytes back.
        assertTrue(files.hasSizeAvailable(3_072_000))
    }

    @Test
    fun dashboardWidgetOffersSignInThenShowsTheFirstInboxMessagesAndTheList() {
        StudentStart.signIn()
        // The MSAL stand-in keeps its sign-in in these preferences: start signed out.
        App.current()!!.getSharedPreferences("com.microsoft.identity.client.stand_in", 0).edit().clear().commit()
        // Restarts the router so the dashboard is built after the sign-in flag was cleared.
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        // Signed out of the mail account: the sign-in card; a tap signs in and loads the inbox.
        App.waitUntil { App.texts().contains("Sign in to see your mail") }
        // Tapping the card signs in and then loads the inbox into the widget.
        Grades.tap("Sign in to see your mail")
        App.waitUntil { App.texts().contains("Lab schedule for next week") }
        // The go-to-list card follows the first messages in the widget's horizontal list.
        var list = App.find(App.current()!!.window.decorView) { it is android.widget.TextView && it.text.toString() == "Lab schedule for next week" }
        // Climbs parents from the subject's text view until it reaches the enclosing RecyclerView.
        while (list !is androidx.recyclerview.widget.RecyclerView) list = list!!.parent as View
        // Without a widgetPageCount every message shows, then the go-to-list card.
        val adapter = list.adapter as EmailWidgetAdapter
        // mItems is private, so reflection reads the adapter's loaded messages.
        val messages = EmailWidgetAdapter::class.java.getDeclaredField("mItems").apply { isAccessible = true }.get(adapter) as List<*>
        // One message plus the go-to-list card gives 2 items.
        adapter.loadItems(messages.take(1).map { it!! }, null)
        assertEquals(2, adapter.itemCount)
        // Reloads with all messages and a count of 3, then scrolls to the last position so the
        // card gets bound.
        adapter.loadItems(messages.map { it!! }, 3)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        App.waitUntil { App.texts().contains("Go to email") }
        // The card leaves the dashboard for the email module's list.
        Grades.tap("Go to email")
        App.waitForScreen { it.moduleId == "email" }
        App.waitUntil { App.fragment() is EmailListFragment }
    }

    @Test
    fun aSearchOfThreeCharactersIsSentOnTheSearchButtonAndFiltersTheList() {
        openMailbox()
        // Finds the search view anywhere in the window, then climbs to the ancestor that holds the
        // search button.
        val search = App.find(App.current()!!.window.decorView) { it is com.melralor.core.ui.components.searchview.SearchView } as com.melralor.core.ui.components.searchview.SearchView
        var tab: View = search
        while (tab.findViewById<View>(R.id.searchBtn) == null) tab = tab.parent as View
        // Typing alone sends nothing; the search button sends the text once it has three characters.
        search.setSearchText("lib", true)
        tab.findViewById<View>(R.id.searchBtn).performClick()
        // The query's $search value is the typed text wrapped in double quotes.
        App.waitUntil { App.graph.requests.any { it.query["\$search"] == "\"lib\"" } }
        // Filtering shows the match and hides the inbox's first message.
        App.waitUntil { App.texts().contains("Your library loan is due") && !App.texts().contains("Lab schedule for next week") }
        // A row of the results deletes the message it shows.
        swipeAndDelete("Your library loan is due", "Delete")
        App.waitUntil { App.graph.requests.any { it.method == "DELETE" } }
        // Exactly one DELETE went out, and it targets the message that the result row showed.
        assertEquals("me/messages/inbox-03", App.graph.requests.single { it.method == "DELETE" }.path)
    }

    /**
     * Picks the inbox tab from the list's children by folderType. first throws if it is not there.
     */
    private fun inbox(list: EmailListFragment) =
        list.childFragmentManager.fragments.first { it is InboxFragment && it.folderType == FolderType.inbox } as InboxFragment

    @Test
    fun scrollingToTheEndLoadsTheNextPageUntilThereIsNone() {
        // pages() counts the inbox message requests, one per page fetched.
        val recycler = inbox(openMailbox()).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun pages() = App.graph.requests.filter { it.path == "me/mailFolders/inbox/messages" }
        // The stand-in serves pages of ten; the inbox holds thirteen.
        assertEquals(1, pages().size)
        // Scrolling by far more than the content height reaches the end and triggers the next
        // page.
        recycler.scrollBy(0, 100_000)
        App.waitUntil { pages().size == 2 }
        // Worked example: the second page skips the 10 messages already shown, and the 3 left
        // bring the adapter to 10 + 3 = 13.
        assertEquals("10", pages()[1].query["\$skip"])
        App.waitUntil { recycler.adapter!!.itemCount == 13 }
        recycler.scrollBy(0, 100_000)
        // The inbox's last message is now bound on screen.
        App.waitUntil { App.texts().contains("Welcome to the new term") }
        App.idle(500)
        // A further scroll at the end sends no third request, because no page is left.
        assertEquals(2, pages().size)
    }

    @Test
    fun scrollingASearchToTheEndFollowsItsNextLink() {
        val inbox = inbox(openMailbox())
        val recycler = inbox.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Counts only search requests.
        fun pages() = App.graph.requests.filter { it.query.containsKey("\$search") }
        // Every inbox message comes from an example.edu sender: two pages of search results.
        inbox.requireView().findViewById<com.melralor.core.ui.components.searchview.SearchView>(R.id.searchEmail).setSearchText("example", true)
        inbox.requireView().findViewById<View>(R.id.searchBtn).performClick()
        // A non-null requestNextUrlSearch after the first 10 results means a next link came with
        // them.
        App.waitUntil { inbox.requestNextUrlSearch != null && recycler.adapter!!.itemCount == 10 }
        recycler.scrollBy(0, 100_000)
        // Following the link adds the last 3, for 13.
        App.waitUntil { recycler.adapter!!.itemCount == 13 }
        assertEquals("10", pages()[1].query["\$skip"])
        recycler.scrollBy(0, 100_000)
        App.idle(500)
        // With no next link left, scrolling to the end again fetches nothing.
        assertEquals(2, pages().size)
    }

    /** Swipes the row that shows [subject] to the left as a finger would, taps its delete button and answers the confirmation with [answer]. */
    private fun swipeAndDelete(subject: String, answer: String) {
        // Climbs from the subject's text view up to its swipeable row.
        var row: View = App.find(App.current()!!.window.decorView) { it is android.widget.TextView && it.text.toString() == subject }!!
        while (row !is SwipeRevealLayoutCustom) row = row.parent as View
        // All four events share one timestamp. A touch sequence must start with DOWN and end with
        // UP.
        val t = SystemClock.uptimeMillis()
        val w = row.width.toFloat()
        // Worked example: for a 1000-pixel row, x goes 990, 940, 10 and 10 at y 20. It starts near
        // the right edge and ends at the left, a leftward swipe past the reveal point.
        listOf(MotionEvent.ACTION_DOWN to w - 10, MotionEvent.ACTION_MOVE to w - 60, MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_UP to 10f)
            .forEach { (action, x) -> row.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20f, 0)) }
        // Lets the reveal settle before the row is checked as open.
        App.idle(300)
        assertTrue(row.isOpened)
        // The revealed background acts as the delete button.
        row.findViewById<View>(R.id.background).performClick()
        val inbox = inbox(App.fragment() as EmailListFragment)
        // The confirmation belongs to the inbox tab's child fragment manager, not to the list's.
        App.waitUntil { (inbox.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog") as? DialogFragment)?.dialog?.isShowing == true }
        val dialog = inbox.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog") as DialogFragment
        assertTrue(App.texts(dialog.dialog!!.window!!.decorView).contains("Delete this message?"))
        Grades.tap(answer, dialog.dialog!!.window!!.decorView)
    }

    @Test
    fun aSwipedRowIsDeletedOnceConfirmedAndKeptWhenCancelled() {
        openMailbox()
        swipeAndDelete("Group project meeting", "Cancel")
        App.idle(500)
        // Cancel keeps the row and sends no DELETE.
        assertTrue(App.texts().contains("Group project meeting"))
        assertFalse(App.graph.requests.any { it.method == "DELETE" })
        swipeAndDelete("Group project meeting", "Delete")
        App.waitUntil { !App.texts().contains("Group project meeting") }
        // Confirming removes the row, sends a DELETE for that message and drops it from the
        // graph's inbox folder, while other rows stay.
        assertEquals("DELETE", App.graph.requests.last { it.path == "me/messages/inbox-02" }.method)
        assertFalse(App.graph.folder("inbox").any { it.getString("id") == "inbox-02" })
        assertTrue(App.texts().contains("Lab schedule for next week"))
    }

    @Test
    fun loggingOutOfTheAppSignsOutOfTheMailAccount() {
        openMailbox()
        // The preferences file named here holds the mail account's signedIn flag, read again after
        // logout.
        val msal = App.current()!!.getSharedPreferences("com.microsoft.identity.client.stand_in", 0)
        assertTrue(msal.getBoolean("signedIn", false))
        // The app's own logout: settings' LOG OUT, confirmed.
        Router.triggerEvent(MooEvent("settings"))
        App.waitForScreen { it.moduleId == "settings" }
        App.idle(500)
        // Taps the text on the settings screen, then the positive button of the alert that
        // follows.
        Grades.tap("LOG OUT")
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Logout first switches the session to the public role, and only then clears the mail
        // sign-in. Both are awaited in that order.
        App.waitUntil { MooApplication.sessionManager.currentRole.id == "public" }
        App.waitUntil { !msal.getBoolean("signedIn", false) }
        // The next student to sign in is asked to sign in to the mail account again.
        MooApplication.sessionManager.role = Role("student", "Student", "student-token", "student")
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        // The mail widget asks to sign in again, because the flag cleared at logout remains
        // cleared.
        App.waitUntil { App.texts().contains("Sign in to see your mail") }
    }

    @Test
    fun aDraftOpensInComposeAndBackWithContentAsksToDiscard() {
        openMailbox()
        Grades.tap("Drafts")
        App.waitUntil { App.texts().contains("Notes for Friday") }
        // Tapping a draft opens compose, filled from the draft, instead of the detail screen.
        Grades.tap("Notes for Friday")
        val fragment = compose()
        assertTrue(fragment.requireView().findViewById<EditText>(R.id.recipientsTitleEdittext).text.contains("omar.reyes@example.edu"))
        assertEquals("Notes for Friday", fragment.requireView().findViewById<EditText>(R.id.subjectEdittext).text.toString())
        // Back asks first; discarding returns to the list and sends nothing.
        App.current()!!.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        App.waitUntil { (fragment.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog") as? DialogFragment)?.dialog?.isShowing == true }
        val dialog = fragment.childFragmentManager.findFragmentByTag("CreateOrDiscardDialog") as DialogFragment
        assertTrue(App.texts(dialog.dialog!!.window!!.decorView).contains("Discard this message?"))
        // While the dialog shows, compose stays current.
        assertTrue(App.fragment() is EmailComposeDetailFragment)
        Grades.tap("Discard", dialog.dialog!!.window!!.decorView)
        App.waitUntil { App.fragment() is EmailListFragment }
        // Discarding sends nothing: every request recorded stayed a GET.
        assertFalse(App.graph.requests.any { it.method != "GET" })
    }
}
