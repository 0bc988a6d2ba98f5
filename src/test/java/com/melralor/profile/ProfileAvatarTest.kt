/*
 * Checks the header avatar when the first profile/userData request fails. A tap then fetches
 * again, shows the backend's error message and opens no ID card. After the override is removed,
 * one more tap fetches successfully and the next tap opens the portrait card. It uses the helpers
 * defined in ProfileTest.kt.
 */
package com.melralor.profile

import android.view.View
import com.melralor.upc.App
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileAvatarTest {

    @Test
    fun aTapBeforeTheUserDataFetchesAgainShowsTheErrorThenOpensTheIdCard() {
        try {
            App.backend.answers["profile/userData"] = 500 to """{"response":{"error":{"code":"500","message":"Profile unavailable"}}}"""
            startAsStudent()
            App.waitUntil { App.backend.posted("profile/userData").isNotEmpty() }
            App.idle(500)
            val avatar = clickable(App.current()!!.findViewById<View>(R.id.profile_image))
            avatar.performClick()
            // Two posts: the start-up fetch and the one the tap made.
            App.waitUntil { App.backend.posted("profile/userData").size == 2 && dialogTexts().contains("Profile unavailable") }
            assertTrue(dialog("idCardPortrait") == null)

            App.backend.answers.remove("profile/userData")
            avatar.performClick()
            App.waitUntil { App.backend.posted("profile/userData").size == 3 }
            App.idle(1500)
            // With the data now in, the tap opens the card instead of fetching.
            avatar.performClick()
            App.waitUntil { dialog("idCardPortrait")?.dialog?.window != null }
        } finally {
            App.backend.answers.remove("profile/userData")
        }
    }
}
