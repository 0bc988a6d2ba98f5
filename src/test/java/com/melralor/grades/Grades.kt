package com.melralor.grades

import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.Role
import com.melralor.subjects.templates.detail.ui.SubjectDetailFragment
import com.melralor.upc.App
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment

/** The grades module's way in: the app started, the role the login module would set, a deep link. */
object Grades {

    /** Starts the app, sets [role] on core's session as the login module would, then opens `upc://grades/show`. */
    fun startAs(role: String): MooActivity {
        // A device always has an id; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "stand-in-device")
        App.start()
        MooApplication.sessionManager.role = Role(role, role.capitalize(), "stand-in-token-$role", role)
        App.start("upc://grades/show")
        // The start passes the terms screen and the dashboard; then the link opens the grades.
        return App.waitForScreen { it.moduleId == "grades" }
    }

    /** Waits until the top fragment of the grades activity is a [T] and shows [text]. */
    inline fun <reified T : MooFragment> waitFor(text: String? = null): T {
        App.waitUntil { App.fragment() is T && (text == null || App.texts().contains(text)) }
        return App.fragment() as T
    }

    /** Taps the nearest clickable view holding the visible text [text] (the row, card or button around it). */
    fun tap(text: String, root: View = App.current()!!.window.decorView) {
        var view: View? = App.find(root) { it is TextView && it.text.toString() == text }
            ?: throw AssertionError("No '$text' on screen: ${App.texts()}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: throw AssertionError("Nothing clickable around '$text'")).performClick()
        App.idle(300)
    }

    /** On the subjects list, opens Algorithms and scrolls its subject screen's widgets until [texts] show. */
    fun showSubjectWidget(vararg texts: String) {
        App.waitUntil { App.texts().contains("Algorithms") }
        tap("Algorithms")
        App.waitUntil { App.fragment() is SubjectDetailFragment }
        val widgets = App.fragment()!!.requireView().findViewById<RecyclerView>(com.melralor.subjects.R.id.subject_widget_list)
        var position = 0
        App.waitUntil {
            widgets.scrollToPosition(position++ % widgets.adapter!!.itemCount)
            App.idle(100)
            App.texts().containsAll(texts.toList())
        }
    }

    /** Taps the view with [id] inside the first visible row that shows [text]. */
    fun tapIn(text: String, id: Int) {
        var row: View? = App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == text }
            ?: throw AssertionError("No '$text' on screen: ${App.texts()}")
        while (row != null && row.findViewById<View>(id) == null) row = row.parent as? View
        row!!.findViewById<View>(id).performClick()
        App.idle(300)
    }
}
