/*
 * Brings the app to an events screen for a role, then lets tests wait on and click what it shows
 * by exact texts. The device id and the session role are set before the deep link is triggered.
 */
package com.melralor.event

import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.Role
import com.melralor.upc.App
import org.robolectric.RuntimeEnvironment

/** The events module's way in: the app started, a signed-in role, then a deep link. */
object Events {

    fun startAs(role: String, link: String = "upc://events/show"): MooActivity {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "stand-in-device")
        App.start()
        MooApplication.sessionManager.role = Role(role, role.capitalize(), "stand-in-token-$role", role)
        com.melralor.core.implementations.Router.triggerDeeplink(link)
        return App.waitForScreen { it.moduleId == link.substringAfter("://").substringBefore("/") }
    }

    inline fun <reified T : MooFragment> waitFor(text: String? = null): T {
        App.waitUntil { App.fragment() is T && (text == null || App.texts().contains(text)) }
        return App.fragment() as T
    }

    fun tap(text: String, root: View = App.current()!!.window.decorView) {
        var view: View? = App.find(root) { it is TextView && it.text.toString() == text }
            ?: throw AssertionError("No '$text' on screen: ${App.texts()}")
        // Walks up from the text to the first ancestor with a click listener, such as its row or
        // card.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: throw AssertionError("Nothing clickable around '$text'")).performClick()
        App.idle(300)
    }
}
