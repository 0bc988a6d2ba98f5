/*
 * Checks ConfigurationManager.parseConfiguration on one inline JSON document and the per-role view
 * of a parsed module. A module's templates, events and custom values follow the role held in
 * ConfigurationManager.session. signIn therefore swaps in a new SessionManager whose role names a
 * configuration, and the test reads the same parsed module before and after the swap.
 */
package com.melralor.core

import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The configuration's parsing and its merging per role. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {

    /**
     * The news module has base templates, events and custom values, plus a student block under
     * customConfigurations that overrides some of them. The public configuration gives init as a
     * bare string, and the student one gives full event objects and a home.
     */
    private val json = """
        {"app_name": "UPC", "login": null, "notifications": null, "analytics": null, "thirdPartyLogin": null, "theme": "default",
         "language": {"default": "en-US", "languages": [{"code": "en-US", "key": "en", "name": "English"}]},
         "zubronAPI": {"baseURL": "http://127.0.0.1:1/", "appKey": "upc", "versionAPI": "v1", "secretKey": "s"},
         "modules": {"news": {"className": "X",
             "templates": {"list": {"className": "L", "screenName": "news", "showHeader": true, "custom": {"a": "1", "b": "2"}}},
             "communicationEvents": {"open": {"moduleId": "news", "eventId": "show"}},
             "custom": {"size": "3"},
             "customConfigurations": {"student": {
                 "templates": {"list": {"screenName": "studentNews", "custom": {"b": "3"}}},
                 "communicationEvents": {"open": {"moduleId": "events", "eventId": "show"}},
                 "custom": {"size": "5"}}}}},
         "configurations": {"public": {"init": "news", "theme": "dark"}, "student": {"init": {"moduleId": "news", "eventId": "show"}, "home": "news"}}}
    """

    private fun signIn(configuration: String) {
        // A fresh SessionManager on each call means no role state carries over between the public
        // and student checks.
        ConfigurationManager.session = SessionManager().apply { role = Role(configuration, configuration, "", configuration) }
    }

    @Test
    fun parsesModulesRolesAndTheirShorthands() {
        val config = ConfigurationManager.parseConfiguration(json)!!
        assertEquals("UPC", config.getAppName())
        assertEquals("X", config.modules.getValue("news").className)
        // A bare string is an event holding only the module id; "home" is optional.
        assertEquals("news", config.configurations.getValue("public").init.moduleId)
        assertNull(config.configurations.getValue("public").home)
        assertEquals("show", config.configurations.getValue("student").init.eventId)
        assertEquals("news", config.configurations.getValue("student").home!!.moduleId)
        assertEquals("v1", config.zubronAPI.versionAPI)
    }

    @Test
    fun aRoleOverridesTemplatesEventsAndCustomValues() {
        // The module is parsed once and read under each role, which shows that overrides are
        // resolved when a value is read, not when it is parsed.
        val news = ConfigurationManager.parseConfiguration(json)!!.modules.getValue("news")
        signIn("public")
        assertEquals("news", news.templates.getValue("list").screenName)
        assertEquals("2", news.templates.getValue("list").custom!!["b"])
        assertEquals("news", news.events.getValue("open").moduleId)
        assertEquals("3", news.custom!!["size"])

        signIn("student")
        val list = news.templates.getValue("list")
        assertEquals("studentNews", list.screenName)
        // Custom maps merge key by key: a stays 1 from the base, and b becomes 3 from the student
        // override.
        assertEquals(mapOf("a" to "1", "b" to "3"), list.custom)
        // The student override has no showHeader, so the base value true shows through.
        assertEquals(true, list.showHeader)
        assertEquals("events", news.events.getValue("open").moduleId)
        assertEquals("5", news.custom!!["size"])
    }

    @Test
    fun missingRequiredKeysAreRefused() {
        // Text that is not JSON yields null, while valid JSON lacking a required key throws
        // MooException.
        assertNull(ConfigurationManager.parseConfiguration("not json"))
        try {
            // Removing the className entry together with its trailing comma keeps the JSON valid
            // but leaves news without a required key.
            ConfigurationManager.parseConfiguration(json.replace("\"className\": \"X\",", ""))
            fail("A module without className was accepted")
        } catch (e: MooException) {
        }
    }
}
