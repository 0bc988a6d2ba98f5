/*
 * Drives the test app, as a user would, to the attendance module, and gives tests waits and taps
 * over the live view tree. openFromSubject has to run first in a test, because it starts the app
 * and sets the session role. waitFor and tap then act on whatever screen is current. tap throws an
 * AssertionError when the text, or a clickable view around it, is missing.
 */
package com.melralor.absences

import android.view.View
import android.widget.TextView
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.subjects.templates.detail.ui.SubjectDetailFragment
import com.melralor.subjects.templates.list.ui.SubjectListFragment
import com.melralor.upc.App

/** The attendance module's way in: the app started, a signed-in role, My subjects, a subject, its attendance card. */
object Attendance {

    fun openFromSubject(role: String, subject: String = "Algorithms") {
        App.start()
        MooApplication.sessionManager.role = Role(role, role.capitalize(), "stand-in-token-$role", role)
        Router.triggerDeeplink("upc://subjects/show")
        // The wait needs both the subjects module and its list fragment, so an intermediate screen
        // of another module does not end it.
        App.waitForScreen { it.moduleId == "subjects" && App.fragment(it) is SubjectListFragment }
        // The list screen can appear before its rows, so the subject's name is awaited before it
        // is tapped.
        App.waitUntil { App.texts().contains(subject) }
        tap(subject)
        App.waitForScreen { App.fragment(it) is SubjectDetailFragment }
        // The attendance card is awaited as text on the detail screen, just like the subject name
        // above.
        App.waitUntil { App.texts().contains("Attendance") }
        tap("Attendance")
        App.waitForScreen { it.moduleId == "absences" }
    }

    /**
     * reified lets the wait check the current fragment's type at run time. When text is null, only
     * the type is checked.
     */
    inline fun <reified T : MooFragment> waitFor(text: String? = null): T {
        App.waitUntil { App.fragment() is T && (text == null || App.texts().contains(text)) }
        return App.fragment() as T
    }

    /** Taps the nearest clickable view around the visible text [text]. */
    fun tap(text: String, root: View = App.current()!!.window.decorView) {
        // Only a shown TextView with exactly this text matches, so an off-screen copy of the text
        // is skipped.
        var view: View? = App.find(root) { it is TextView && it.text.toString() == text && it.isShown }
            ?: throw AssertionError("No '$text' on screen: ${App.texts()}")
        // Climbs from the text view to the first ancestor with a click listener, since the text
        // itself may not be clickable. The loop ends with null once it passes the root.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: throw AssertionError("Nothing clickable around '$text'")).performClick()
        // Gives the click's effects 300 ms to settle before the next step reads the screen.
        App.idle(300)
    }
}
