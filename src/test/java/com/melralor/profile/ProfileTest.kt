/*
 * Shared helpers and tests for the profile module, each starting from a signed-in student's
 * dashboard. startAsStudent sets the session role and starts the router. The dialog helpers find
 * DialogFragments, including ones nested in child fragment managers, and tap the clickable
 * ancestor of a given text. ProfileTest chains them: openIdCard waits for profile/userData before
 * tapping the avatar, openMyProfile goes through the card's button, and the edit helpers locate a
 * row by its title and act on its input. Tests that override profile/get remove the override in
 * finally, so the next test reads the data file's default.
 */
package com.melralor.profile

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.popup.AlertPopupFragment
import com.melralor.profile.template.editprofile.ui.EditProfileTemplateFragment
import com.melralor.profile.template.myprofile.ui.MyProfileTemplateFragment
import com.melralor.upc.App
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** Signed in as a student, as the login module leaves the session, then the role's start (the dashboard with the header). */
internal fun startAsStudent() {
    // Frames come with the clock, not ahead of it: the landscape card's logo flips without end.
    ShadowChoreographer.setPaused(true)
    App.start()
    // The role is set after App.start, so Router.start opens the role's start screen, the
    // dashboard.
    MooApplication.sessionManager.role = Role("student", "Student", "token", "student")
    Router.start(true)
    App.waitForScreen { it.moduleId == "dashboard" }
    // The idle lets the header's loads begin before a test taps anything.
    App.idle(500)
}

/**
 * Returns null when there is no activity, no fragment with that tag, or the fragment is not a
 * DialogFragment.
 */
internal fun dialog(tag: String): DialogFragment? =
    App.current()?.supportFragmentManager?.findFragmentByTag(tag) as? DialogFragment

/** The texts of every dialog the current activity shows. */
internal fun dialogTexts(): List<String> = dialogViews().flatMap { App.texts(it) }

/** The windows of the dialogs shown by the current activity and its fragments. */
private fun dialogViews(): List<View> {
    // Collects fragments and, recursively, their child fragments, so dialogs shown by nested
    // fragments are found too.
    fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
    // A dialog that is not showing has no window and is dropped by mapNotNull.
    return all(App.current()!!.supportFragmentManager.fragments).filterIsInstance<DialogFragment>()
        .mapNotNull { it.dialog?.window?.decorView }
}

/**
 * Returns the view itself or its nearest ancestor with a click listener; it throws AssertionError
 * naming the view, so a failed lookup reads as a test failure.
 */
internal fun clickable(view: View): View {
    var v: View? = view
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    return v ?: throw AssertionError("nothing clickable around $view")
}

/** Taps the text [text] in the dialog the current activity shows. */
internal fun tapInDialog(text: String) {
    // Takes the first dialog, in fragment order, that holds the text; first() throws if none does.
    val view = dialogViews()
        .mapNotNull { App.find(it) { v -> v is TextView && v.text.toString() == text } }.first()
    clickable(view).performClick()
    App.idle(300)
}

@RunWith(RobolectricTestRunner::class)
// A tall screen, so that My profile lays out all its sections.
@Config(qualifiers = "w411dp-h3000dp")
class ProfileTest {

    /**
     * Reads the default profile JSON from the data file, relative to the working directory; tests
     * build their overrides from edited copies of it.
     */
    private val profileData = File("stubs/backend/data/profile/get.json").readText()

    /** The header's avatar, once the user's data is in, opens the portrait ID card. */
    private fun openIdCard(): View {
        startAsStudent()
        val avatar = App.current()!!.findViewById<View>(R.id.profile_image)
        assertTrue("no avatar in the header", avatar != null)
        // Waits for profile/userData before tapping, because a tap made before the data arrives
        // fetches again instead of opening the card.
        App.waitUntil { App.backend.posted("profile/userData").isNotEmpty() }
        App.idle(500)
        clickable(avatar).performClick()
        // Waits until the card's dialog has a window, that is, until it is showing.
        App.waitUntil { dialog("idCardPortrait")?.dialog?.window != null }
        App.idle(500)
        return dialog("idCardPortrait")!!.dialog!!.window!!.decorView
    }

    private fun openMyProfile() {
        clickable(openIdCard().findViewById(R.id.my_profile_button)).performClick()
        App.waitForScreen { it.moduleId == "profile" }
        // Waits for both the fragment and one of its section titles, so the profile content has
        // loaded.
        App.waitUntil { App.fragment() is MyProfileTemplateFragment && App.texts().contains("Emergency contact information") }
    }

    /** Taps the pencil of the My profile section [section] and waits for the edit screen. */
    private fun edit(section: String) {
        // Finds the section's title, then walks up to the parent that holds its edit_layout (the
        // pencil).
        var row: View? = App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == section }
        while (row != null && row.findViewById<View>(R.id.edit_layout) == null) row = row.parent as? View
        row!!.findViewById<View>(R.id.edit_layout).performClick()
        App.waitUntil { App.fragment() is EditProfileTemplateFragment && App.texts().contains("Save") }
        App.idle(300)
    }

    /** The input of the edit row titled [title], of type [T]. */
    private inline fun <reified T : View> field(title: String, id: Int): T {
        // Finds the row's title TextView, throwing with the screen's texts if it is missing, then
        // walks up to the first parent that holds the id and returns that input as T.
        var row: View? = App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == title }
            ?: throw AssertionError("No '$title' on screen: ${App.texts()}")
        while (row != null && row.findViewById<View>(id) == null) row = row.parent as? View
        return row!!.findViewById(id)
    }

    private fun type(title: String, text: String): EditText =
        field<EditText>(title, R.id.edittext).apply { setText(text); App.idle(100) }

    private fun save() {
        // The Save button must be laid out with a width, so the click goes to a button that is
        // shown.
        assertTrue(App.current()!!.findViewById<View>(R.id.btn_save).width > 0)
        App.click("Save")
        App.idle(500)
    }

    @Test
    fun theHeaderAvatarLoadsTheUserAndOpensBothIdCardsAndMyProfile() {
        // The portrait card is open when this returns.
        val portrait = openIdCard()
        val texts = App.texts(portrait)
        assertTrue(texts.toString(), texts.containsAll(listOf("Alex Sample", "STUDENT", "KLOK0045", "Graphic Design", "North Campus", "Due date", "31-07-2027")))
        // The card is drawn on its own background, not straight onto the transparent window.
        assertTrue((portrait.findViewById<View>(R.id.user_name).parent as View).background != null)

        // The card's button opens the landscape card as a second dialog.
        clickable(portrait.findViewById(R.id.id_card_button)).performClick()
        App.waitUntil { dialog("idCardLandscape")?.dialog?.window != null }
        App.idle(500)
        val landscape = App.texts(dialog("idCardLandscape")!!.dialog!!.window!!.decorView)
        assertTrue(landscape.toString(), landscape.containsAll(listOf("Alex Sample", "KLOK0045")))
        assertTrue((dialog("idCardLandscape")!!.dialog!!.window!!.decorView.findViewById<View>(R.id.ivLeftBg).parent as View).background != null)
        // The landscape card is dismissed so the portrait card's button is reached next.
        dialog("idCardLandscape")!!.dismiss()
        App.idle(300)

        clickable(portrait.findViewById(R.id.my_profile_button)).performClick()
        App.waitForScreen { it.moduleId == "profile" }
        App.waitUntil { App.texts().contains("Personal information") }
        val shown = App.texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Alex Sample", "Personal information", "Contact information", "Emergency contact information", "Main contact")))
    }

    @Test
    fun anInvalidEditIsRefusedAndAValidOneIsPostedThenShown() {
        try {
            openMyProfile()
            edit("Emergency contact information")
            // Two digits, shorter than the rule's minimum of 6.
            type("Contact number (*)", "12")
            save()
            assertTrue(App.texts().toString(), App.texts().contains("*Minimum length is 6 characters"))
            // A refused edit posts nothing.
            assertTrue(App.backend.posted("profile/update").isEmpty())

            // The backend keeps what it is sent: the next profile/get answers the edited value.
            App.backend.answers["profile/get"] = 200 to """{"response":{"data":${profileData.replace("\"111111\"", "\"98765432\"")}}}"""
            // Eight digits pass the minimum length.
            type("Contact number (*)", "98765432")
            save()
            App.waitUntil { App.backend.posted("profile/update").isNotEmpty() }
            // The posted body holds the new value.
            assertTrue(App.backend.posted("profile/update")[0].toString().contains("\"value\":\"98765432\""))
            // After saving, My profile shows the value from the overridden profile/get.
            App.waitUntil { App.fragment() is MyProfileTemplateFragment && App.texts().contains("98765432") }
        } finally {
            App.backend.answers.remove("profile/get")
        }
    }

    @Test
    fun theEditRulesCheckLengthPatternOptionalAndListValuesAndRecordsCanBeAdded() {
        try {
            // The personal email is optional in this profile.
            val data = JSONObject(profileData)
            // Follows profileInfo to the contactInformation section, then its first group's list,
            // and marks personalEmail's editRules as optional.
            val contact = (0 until data.getJSONArray("profileInfo").length()).map { data.getJSONArray("profileInfo").getJSONObject(it) }
                .first { it.getString("id") == "contactInformation" }.getJSONArray("list").getJSONObject(0).getJSONArray("list")
            (0 until contact.length()).map { contact.getJSONObject(it) }.first { it.getString("id") == "personalEmail" }
                .getJSONObject("editRules").put("optional", true)
            // Set before openMyProfile, so the first profile/get already answers the edited data.
            App.backend.answers["profile/get"] = 200 to """{"response":{"data":$data}}"""
            openMyProfile()
            edit("Contact information")

            // Longer than maxLength can't be typed in.
            assertEquals("123456789", type("Mobile number (*)", "12345678901").text.toString())
            // An empty required field gives the required message.
            type("Phone (*)", "")
            save()
            assertTrue(App.texts().toString(), App.texts().contains("*Phone is required"))
            // Letters break the field's pattern.
            type("Phone (*)", "12ab56")
            save()
            assertTrue(App.texts().toString(), App.texts().contains("*Phone has an invalid format"))
            // Neither failed save posted anything.
            assertTrue(App.backend.posted("profile/update").isEmpty())

            // A list offers the values of its rules.
            val areaCode = field<Spinner>("Area code (*)", R.id.spinner)
            // The spinner offers the three values from the field's rules; setSelection(2) picks
            // the third.
            assertEquals(3, areaCode.adapter.count)
            areaCode.setSelection(2)
            App.idle(300)

            // Another contact can be added, then removed.
            App.current()!!.findViewById<View>(R.id.add_image_block).performClick()
            App.idle(300)
            assertEquals(App.texts().toString(), 2, App.texts().count { it == "Remove" })
            val removes = mutableListOf<View>()
            // App.find is used as a walker: the predicate records every Remove and returns false,
            // so every view is visited.
            App.find(App.current()!!.window.decorView) { if (it is TextView && it.text.toString() == "Remove") removes.add(it); false }
            // The last Remove belongs to the added block; with one block left, none shows.
            removes.last().performClick()
            App.idle(300)
            assertEquals(App.texts().toString(), 0, App.texts().count { it == "Remove" })

            type("Phone (*)", "555000")
            // Emptied, the now optional email does not stop the save.
            type("Personal email", "")
            save()
            App.waitUntil { App.backend.posted("profile/update").isNotEmpty() }
            val posted = App.backend.posted("profile/update")[0].toString()
            // The post carries the chosen list value, the new phone and the mobile number cut to
            // nine digits.
            listOf("\"value\":\"+44\"", "\"value\":\"555000\"", "\"value\":\"123456789\"").forEach { assertTrue(posted, posted.contains(it)) }
        } finally {
            App.backend.answers.remove("profile/get")
        }
    }

    @Test
    fun aPopupBuiltWithADialogListenerHandsItTheButtons() {
        openMyProfile()
        val heard = mutableListOf<String>()
        // The popup gets a request code and a listener that implements both onClickContinue
        // overloads, recording which one fires.
        AlertPopupFragment.Builder("Proceed with the check?", App.fragment()!!.viewResources)
            .setCancelButton("Cancel").setContinueButton("Agree", closesDialog = true).setRequestCode("check")
            .setDialogListener(object : CreateOrDiscardDialogCommunication {
                override fun onClickContinue() { heard.add("continue") }
                override fun onClickContinue(requestCode: String) { heard.add("continue $requestCode") }
                override fun onClickDiscard() { heard.add("discard") }
            })
            .build().show(App.current()!!.supportFragmentManager, "check")
        App.waitUntil { dialogTexts().contains("Proceed with the check?") }
        tapInDialog("Agree")
        // With a request code set, only the overload that takes the code was called, and only
        // once.
        assertEquals(listOf("continue check"), heard)
    }

    @Test
    fun aPendingPhotoRequestCanBeCancelled() {
        try {
            // The override flips hasPendingApproval to true in the default data.
            App.backend.answers["profile/get"] = 200 to """{"response":{"data":${profileData.replace("\"hasPendingApproval\": false", "\"hasPendingApproval\": true")}}}"""
            openMyProfile()
            // With a photo request pending, tapping the photo area asks whether to cancel it.
            App.current()!!.findViewById<View>(R.id.edit_profile_layout).performClick()
            App.waitUntil { dialogTexts().contains("Do you want to cancel your pending photo request?") }
            tapInDialog("Agree")
            // Agreeing posts profile/image/cancel.
            App.waitUntil { App.backend.posted("profile/image/cancel").isNotEmpty() }
        } finally {
            App.backend.answers.remove("profile/get")
        }
    }
}
