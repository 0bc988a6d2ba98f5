/*
 * Drives sign-in and what follows it through Robolectric, from a booted app to the dashboard, the
 * profile choice, the terms gate, the devices screen and logout. Each test either starts from a
 * deep link and types into the login screen, or sets a role or session directly on the session
 * manager. It then waits with App.idle or App.waitUntil and checks two things: the screen reached,
 * and the JSON bodies the backend recorded for each path. Tests that put a canned answer on the
 * backend remove it afterwards, so later tests get the default replies again.
 */
package com.melralor.loginws

import android.widget.EditText
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.upc.App
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.Role
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.loginws.module.LoginSession
import com.melralor.loginws.module.data.Configuration
import com.melralor.loginws.module.data.RoleEntity
import com.melralor.loginws.module.data.UserEntity
import com.melralor.loginws.templates.howtologin.ui.HowToLoginFragment
import com.melralor.loginws.templates.list.ui.SelectionListFragment
import com.melralor.loginws.templates.login.ui.LoginFragment
import com.melralor.termsconditions.module.data.LocalData
import com.melralor.termsconditions.templates.detail.ui.TermsConditionsDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sign-in through the program's start: the public dashboard's access button leads to the login,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    /**
     * A getter rather than a stored value, so every use reads App.backend as it is at that moment,
     * not as it was when the test instance was built.
     */
    private val stub get() = App.backend

    /**
     * Advances time by the given milliseconds, so that queued work and replies to posted requests
     * can land before the next assertion reads the screen or the recorded bodies.
     */
    private fun pump(ms: Long) = App.idle(ms)

    /**
     * Both waits are needed: the Sign in text can only be clicked once the public dashboard is
     * showing, and logIn needs the login screen's fields to exist.
     */
    private fun start() {
        App.start("upc://publicdashboard/show")
        App.waitForScreen { it.moduleId == "publicdashboard" }
        App.click("Sign in")
        App.waitForScreen { it.moduleId == "login" }
    }

    /**
     * Works on whichever activity Navigator reports as current, so the login screen must already
     * be showing. It does not wait for the reply, so callers pump before asserting.
     */
    private fun logIn(user: String, password: String) {
        val a = Navigator.currentActivity
        a.findViewById<EditText>(R.id.user_edittext).setText(user)
        a.findViewById<EditText>(R.id.password_edittext).setText(password)
        a.findViewById<android.view.View>(R.id.login_text).performClick()
    }

    /**
     * ana has a single role, so the session takes that role straight away and no profile choice
     * appears.
     */
    @Test fun singleRoleLogsInThroughTheTermsGateAndLogsOut() {
        start()
        logIn("ana", "secret")
        pump(5000)
        // single() also fails the test unless exactly one login body was posted.
        val login = stub.posted("auth/login").single()
        assertEquals("ana", login.getString("username"))
        assertEquals("0123456789abcdef", login.getString("deviceId"))
        // The role is set by the time the pump ends, before any screen wait.
        assertEquals("student", MooApplication.sessionManager.currentRole.id)
        // The terms request carries the token of the role just taken, so the gate runs inside the
        // new session.
        assertEquals("tok-ana-student", stub.posted("serviceAgreement/get").single().getString("mooToken"))
        App.waitForScreen { it.moduleId == "dashboard" }

        // Logout posts once to the device logout path and drops the session back to the public
        // role.
        Router.triggerLogout()
        pump(4000)
        assertEquals(1, stub.posted("auth/logout/device").size)
        assertEquals("public", MooApplication.sessionManager.currentRole.id)
    }

    /**
     * leo has two roles, so no role is taken yet: the session stays public while the multiprofile
     * screen lists both roles.
     */
    @Test fun twoRolesChooseOne() {
        start()
        logIn("leo", "secret")
        pump(5000)
        assertEquals("multiprofile", Navigator.currentActivity.moduleId)
        assertEquals("public", MooApplication.sessionManager.currentRole.id)
        val list = Navigator.currentActivity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.melralor.multiprofile.R.id.list)
        assertEquals(2, list.adapter!!.itemCount)
        // The second row (position 1) turns out to be teacher, and the token taken is that role's
        // own.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(com.melralor.multiprofile.R.id.container).performClick()
        pump(4000)
        assertEquals("teacher", MooApplication.sessionManager.currentRole.id)
        assertEquals("tok-leo-teacher", MooApplication.sessionManager.currentRole.mooToken)
    }

    /**
     * Validation runs before any request is made: each empty-field case shows its own toast.
     */
    @Test fun emptyFieldsAreRefused() {
        start()
        logIn("", "")
        // getTextOfLatestToast reads only the newest toast, so each check has to follow its own
        // logIn call.
        assertEquals("Please enter your user name and password", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        logIn("ana", "")
        assertEquals("Please enter your password", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        pump(500)
        // The pump gives any late request time to appear; the zero count shows that no login was
        // ever posted.
        assertEquals(0, stub.posted("auth/login").size)
    }

    /**
     * Opens the campus picker directly by deep link, without passing through the public dashboard.
     */
    @Test fun campusPickerSearchesFromThreeCharactersAndOpensTheLoginOfTheCampusPicked() {
        App.start("upc://login/selectionList")
        App.waitUntil { App.fragment() is SelectionListFragment }
        pump(1000)
        // Opening the picker fetches the campus list exactly once.
        assertEquals(1, stub.posted("auth/list").size)
        val list = Navigator.currentActivity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.campus_recycler_view)
        assertEquals(3, list.adapter!!.itemCount)
        val search = Navigator.currentActivity.findViewById<SearchView>(R.id.searchCampus)
        // Two letters do not filter yet, so all three campuses stay listed.
        search.setSearchText("no", true)
        assertEquals(3, list.adapter!!.itemCount)
        // Three letters do filter; a term that matches nothing shows the empty-result text instead
        // of rows.
        search.setSearchText("xyz", true)
        pump(200)
        assertTrue(App.texts().toString(), App.texts().contains("No campus found"))
        search.setSearchText("nor", true)
        pump(300)
        // With nor, only the one matching campus is left.
        assertEquals(1, list.adapter!!.itemCount)
        // Tapping the row opens the login screen for that campus. The campus name shows there, and
        // its id is sent as selectionType in the login body.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.constraint).performClick()
        App.waitUntil { App.fragment() is LoginFragment }
        pump(300)
        assertTrue(App.texts().toString(), App.texts().contains("North Campus"))
        logIn("ana", "secret")
        pump(3000)
        assertEquals("north", stub.posted("auth/login").single().getString("selectionType"))
    }

    @Test fun aCampusListErrorShowsTheErrorInsteadOfLoading() {
        // The answer is keyed by path and is a pair of HTTP status and JSON body; here auth/list
        // returns an error status with an error message.
        stub.answers["auth/list"] = 500 to """{"response":{"error":{"code":"500","message":"Try later"}}}"""
        try {
            App.start("upc://login/selectionList")
            App.waitUntil { App.fragment() is SelectionListFragment }
            pump(1000)
            // The ?. together with == true makes a missing view count as not shown instead of
            // throwing.
            assertTrue(Navigator.currentActivity.findViewById<android.view.View>(R.id.error_message)?.isShown == true)
            assertFalse(Navigator.currentActivity.findViewById<android.view.View>(R.id.fetching_message)?.isShown == true)
        } finally {
            // Cleared in finally, so the default replies return even when an assertion above has
            // failed.
            stub.answers.clear()
        }
    }

    @Test fun howToLogInShowsTheRecoveryAddress() {
        start()
        // The how-to link is on the login screen that start() leaves open.
        Navigator.currentActivity.findViewById<android.view.View>(R.id.how_to_login).performClick()
        App.waitUntil { App.fragment() is HowToLoginFragment }
        pump(300)
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("How to log in",
            "Use your campus user name and password. Forgot your password? Recover it at https://accounts.example.edu/recover")))
    }

    @Test fun setSessionKeepsTheUsableRolesAndTheSessionSurvivesARestart() {
        App.start()
        val session = MooApplication.sessionManager as LoginSession
        // A role without token and configurations is dropped; one usable role left: it is taken
        // with its first configuration, stored and started.
        session.setSession(UserEntity("Eva Ruiz", listOf(
            RoleEntity("ghost", "ghost"),
            RoleEntity("teacher", "teacher", configurations = listOf(
                Configuration("teacher-north", "North campus", "tok-eva-north", "teacher"),
                Configuration("teacher-south", "South campus", "tok-eva-south", "teacher"))))))
        // No navigation call is made here: setSession itself leads to the role's dashboard.
        App.waitForScreen { it.moduleId == "dashboard" }
        val role = session.currentRole
        // Only the usable role is kept in the stored user; the ghost role, which has neither token
        // nor configurations, is gone.
        assertEquals(listOf("teacher"), session.currentUser!!.roles.map { it.id })
        assertEquals("tok-eva-north", role.mooToken)
        assertEquals("teacher-north", role.configurationId)
        // The role keeps its full configurations list even though only the first one is in use.
        assertEquals(2, role.configurations.size)
        // The session id joins role id and configuration id with an underscore: teacher and
        // teacher-north give teacher_teacher-north.
        assertEquals("teacher_teacher-north", session.sessionId)

        // A role's own token and configuration win over its configurations list.
        session.setSession(UserEntity("Eva Ruiz", listOf(RoleEntity("teacher", "teacher", "tok-eva", "teacher",
            listOf(Configuration("teacher-north", "North campus", "tok-eva-north", "teacher"))))))
        // A second setSession replaces the first; the pump lets the change settle before reading
        // the token.
        pump(1000)
        assertEquals("tok-eva", session.currentRole.mooToken)

        // A new start restores the stored session and opens the role's start, not the public one.
        App.start()
        App.waitForScreen { it.moduleId == "dashboard" }
        // Starting again without clearing storage brings back the role and token saved by the
        // second setSession.
        assertEquals("teacher", MooApplication.sessionManager.currentRole.id)
        assertEquals("tok-eva", MooApplication.sessionManager.currentRole.mooToken)
        // The name stored in UserEntity comes back as the personal information name of the core
        // User type.
        assertEquals("Eva Ruiz", (MooApplication.sessionManager.currentUser as com.melralor.core.implementations.User).personalInformation.name)
    }

    /**
     * Sets the student role first, then seeds the terms module's store under prefix
     * termsconditions_ and key localData, and only then starts the router, so the gate compares
     * the server's answer with the seeded record. After the pump it returns what the gate left
     * stored; the !! fails the test if nothing is there.
     */
    private fun termsWithStored(stored: LocalData): LocalData {
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "tok-ana-student", "student")
        LocalDatasource<LocalData>("termsconditions_").save("localData", stored)
        // The role's start: its init module is the terms gate.
        Router.start()
        pump(3000)
        return LocalDatasource<LocalData>("termsconditions_").get("localData")!!
    }

    @Test fun termsAnswerNewerThanTheStoredOneReplacesIt() {
        // Stored: refused on 1 January; the server's answer (accepted, 15 September) is newer.
        val local = termsWithStored(LocalData(false, false, "2026-01-01T00:00:00.000Z"))
        // The server's date is later than the stored one, so the whole stored record is replaced,
        // including the second flag turning true.
        assertEquals(LocalData(false, true, "2026-09-15T12:30:00.000Z"), local)
        // Exactly one terms request was made for this start.
        assertEquals(1, stub.posted("serviceAgreement/get").size)
    }

    @Test fun storedAnswerNewerThanTheServersIsKept() {
        // This time the stored date is the later one, so the gate keeps the stored record
        // unchanged.
        val local = termsWithStored(LocalData(false, false, "2026-12-01T00:00:00.000Z"))
        assertEquals(LocalData(false, false, "2026-12-01T00:00:00.000Z"), local)
        // The stored refusal shows the terms at once.
        assertTrue(App.fragment().toString(), App.fragment() is TermsConditionsDetailFragment)
    }

    /**
     * An error answer on the public dashboard that carries a login context under mooContext sends
     * the app straight to the login screen for that campus.
     */
    @Test fun aCampusLoginAnswerOpensTheLoginWithItsContext() {
        stub.answers["public/dashboard"] = 500 to """{"response":{"error":{"code":"403","message":"Campus login","mooContext":{"login":
            {"token":"ctx","id":"north","name":"North Campus","style":{"backgroundImage":"","colors":{"primaryColor":"#2E7D32","secondaryColor":"#A5D6A7"},"logo":"campusnorth"}}}}}}"""
        try {
            App.start("upc://publicdashboard/show")
            App.waitUntil { App.fragment() is LoginFragment }
            pump(500)
            assertTrue(App.texts().toString(), App.texts().contains("North Campus"))
            logIn("ana", "secret")
            pump(3000)
            // The context's id becomes selectionType in the login body, the same as when the
            // campus is picked from the list.
            assertEquals("north", stub.posted("auth/login").single().getString("selectionType"))
        } finally {
            stub.answers.clear()
        }
    }

    /**
     * Sets the student role directly on the session manager, with no login request, so the tests
     * that use this start already signed in.
     */
    private fun signedIn() {
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "tok-ana-student", "student")
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AppCompat AlertDialog or
     * the cast throws. The pump then lets the confirmed action's request finish.
     */
    private fun confirm() {
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        pump(2000)
    }

    @Test fun myDevicesListsTheSessionsAndLogsOneOut() {
        signedIn()
        // The dashboard opens first; the devices screen is then reached through a login-module
        // event, not through a deep link.
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        Router.triggerEvent(com.melralor.core.implementations.MooEvent("login", "settingsMyDevices"))
        App.waitUntil { App.fragment() is com.melralor.loginws.templates.devices.ui.DevicesFragment }
        pump(1000)
        // Opening the screen lists the devices exactly once.
        assertEquals(1, stub.posted("preferences/devices/list").size)
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Your devices", "Lima, Peru", "Cusco, Peru")))
        assertTrue(App.texts().toString(), App.texts().any { it.startsWith("Updated") } && App.texts().any { it.endsWith("Pixel 7") })
        val list = Navigator.currentActivity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mydevices_list_recyclerview)
        // The first row's logout control asks for confirmation; once confirmed, that device's id
        // is posted.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.logout_click).performClick()
        confirm()
        assertEquals("device-pixel-7", stub.posted("auth/devices/logout").single().getString("deviceId"))
    }

    /**
     * Answers the terms request with accepted false and a null update date, so the start stops at
     * the terms detail. The answer is cleared once that screen is up, so the later terms post gets
     * the default reply.
     */
    private fun termsNotAccepted() {
        stub.answers["serviceAgreement/get"] = 200 to """{"response":{"data":{"type":"HTML_CONTENT","content":"<p>Terms of use</p>",
            "releaseDate":"2026-09-01T10:00:00.000Z","accepted":false,"updatedDate":null}}}"""
        signedIn()
        Router.start()
        App.waitUntil { App.fragment() is TermsConditionsDetailFragment }
        pump(1000)
        stub.answers.clear()
    }

    @Test fun termsNotYetAcceptedAreAgreedToWithTheConsentSwitch() {
        termsNotAccepted()
        assertTrue(App.texts().toString(), App.texts().map { it.trim() }.containsAll(listOf("Terms of use", "I have read and agree to the terms and conditions")))
        // The consent switch is set directly; the agree button then posts accepted true and moves
        // on to the dashboard.
        Navigator.currentActivity.findViewById<android.widget.CompoundButton>(com.melralor.termsconditions.R.id.check_switch).isChecked = true
        Navigator.currentActivity.findViewById<android.view.View>(com.melralor.termsconditions.R.id.btn_agree).performClick()
        App.waitForScreen { it.moduleId == "dashboard" }
        assertTrue(stub.posted("serviceAgreement/post").single().getBoolean("accepted"))
    }

    @Test fun disagreeingWithTheTermsPostsItAndLogsOut() {
        termsNotAccepted()
        // Disagreeing asks for confirmation. After confirm(), the refusal is posted and the
        // session returns to the public role.
        Navigator.currentActivity.findViewById<android.view.View>(com.melralor.termsconditions.R.id.btn_disagre).performClick()
        confirm()
        App.waitUntil { MooApplication.sessionManager.currentRole.id == "public" }
        assertEquals(false, stub.posted("serviceAgreement/post").single().getBoolean("accepted"))
    }

    // A tall phone: every row of the side menu is laid out.
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    @Test fun changingRoleFromThePopupRestartsInTheNewRole() {
        // leo again: two roles, and row 0 of the profile list is the student role.
        start()
        logIn("leo", "secret")
        pump(5000)
        val list = Navigator.currentActivity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.melralor.multiprofile.R.id.list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(com.melralor.multiprofile.R.id.container).performClick()
        App.waitForScreen { it.moduleId == "dashboard" }
        assertEquals("student", MooApplication.sessionManager.currentRole.id)

        // Two roles: the side menu has the change-role row, which opens the popup.
        val drawer = Navigator.currentActivity.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(androidx.core.view.GravityCompat.END, false)
        pump(300)
        (App.find(drawer) { it is android.widget.TextView && it.text == "Change profile" }!!.parent as android.view.View).performClick()
        pump(500)
        // single() requires exactly one popup fragment in the activity's manager.
        val popup = Navigator.currentActivity.supportFragmentManager.fragments
            .filterIsInstance<com.melralor.multiprofile.templates.popup.android.PopupDialogFragment>().single()
        // The current role is not offered.
        val rows = popup.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.melralor.multiprofile.R.id.popup_list)
        // Two roles minus the current one leaves a single row.
        assertEquals(1, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(com.melralor.multiprofile.R.id.container).performClick()
        pump(3000)
        // Choosing that row switches the session to teacher and brings the dashboard back up in
        // that role.
        assertEquals("teacher", MooApplication.sessionManager.currentRole.id)
        App.waitForScreen { it.moduleId == "dashboard" }
    }
}
