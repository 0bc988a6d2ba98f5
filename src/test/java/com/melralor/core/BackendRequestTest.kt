/*
 * Drives MooZubronRequest and CachedDatasource against App.backend, which records each posted body
 * under its mashup and replies with the status and JSON text set in its answers map. Each test
 * starts the app in @Before. @After clears the answers, so a canned error cannot leak into the
 * next test. request() posts page 1 of public/dashboard through ListApi's contract and waits until
 * either callback has stored its result. The tests then read results as a single DashList or a
 * single Error.
 */
package com.melralor.core

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.network.NetworkResponse
import com.melralor.core.network.error.Error
import com.melralor.core.network.error.ErrorType
import com.melralor.core.network.zubron.MooZubronRequest
import com.melralor.core.network.zubron.ZubronAPI
import com.melralor.publicdashboard.module.data.DashList
import com.melralor.publicdashboard.module.data.ListApi
import com.melralor.upc.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The mashup envelope and its error paths (MooZubronRequest), and CachedDatasource's cache and
 * refresh rule, against the backend stand-in, a local HTTP server.
 */
@RunWith(RobolectricTestRunner::class)
class BackendRequestTest {

    /**
     * Holds whatever either callback delivers, DashList or Error, in arrival order. single() in
     * the tests also checks that exactly one callback fired.
     */
    private val results = mutableListOf<Any?>()
    private val api = ListApi()

    @Before
    fun start() {
        App.start()
    }

    @After
    fun clear() = App.backend.answers.clear()

    private fun request() {
        MooZubronRequest(ZubronAPI(api.contract, "public/dashboard", null), mapOf("page" to 1), object : NetworkResponse<DashList> {
            override fun onResponse(response: DashList) { results.add(response) }
            override fun onFailure(error: Error) { results.add(error) }
        }).enqueue()
        // Polling the list instead of sleeping lets the test go on as soon as either callback has
        // fired.
        App.waitUntil { results.isNotEmpty() }
    }

    @Test
    fun theDataOfTheEnvelopeReachesTheCallerWithTheDefaultParams() {
        request()
        // The caller gets only the envelope's data, parsed as a DashList with two entries. The
        // checks on the posted body show the page param merged with platform, lang and appVersion.
        assertEquals(2, (results.single() as DashList).list.size)
        val body = App.backend.posted("public/dashboard").single()
        assertEquals(1, body.getInt("page"))
        assertEquals("android", body.getString("platform"))
        assertEquals("en-US", body.getString("lang"))
        assertEquals("3.0.3", body.getString("appVersion"))
    }

    @Test
    fun aServerErrorGivesItsMessage() {
        // The pair is status, then body. HTTP 500 carrying an error with code 500 maps to
        // ErrorType.SERVER, and the error's message reaches the caller unchanged.
        App.backend.answers["public/dashboard"] = 500 to """{"response":{"error":{"code":"500","message":"Try later"}}}"""
        request()
        val error = results.single() as Error
        assertEquals(ErrorType.SERVER, error.type)
        assertEquals("Try later", error.message)
    }

    @Test
    fun code403WithAContextOpensTheThirdPartyLogin() {
        // Same 500 status, but error code 403 with a mooContext.login block: the caller gets
        // FORBIDDEN, and the app also moves to the login module's screen.
        App.backend.answers["public/dashboard"] = 500 to
            """{"response":{"error":{"code":"403","message":"Campus login","mooContext":{"login":{"selectionType":"campus-north"}}}}}"""
        request()
        assertEquals(ErrorType.FORBIDDEN, (results.single() as Error).type)
        App.waitForScreen { it.moduleId == "login" }
    }

    @Test
    fun a401LogsOut() {
        // A non-public role is set first, so the switch back to the public role after the 401 can
        // be observed.
        MooApplication.sessionManager.role = Role("student", "Student", "token", "student")
        App.backend.answers["public/dashboard"] = 401 to "{}"
        MooZubronRequest(ZubronAPI(api.contract, "public/dashboard", null), emptyMap(), object : NetworkResponse<DashList> {
            override fun onResponse(response: DashList) { results.add(response) }
            override fun onFailure(error: Error) { results.add(error) }
        }).enqueue()
        // A 401 reaches neither callback, so the test waits on the role change instead of on
        // results.
        App.waitUntil { MooApplication.sessionManager.currentRole.id == "public" }
        assertEquals(emptyList<Any>(), results)
    }

    @Test
    fun theCacheAnswersFirstAndOnlyAForcedUpdateAsksAgain() {
        val datasource = CachedDatasource(api = api, name = "cache-rule")
        val states = mutableListOf<CachedDatasource.State>()
        val answers = mutableListOf<DashList?>()
        val handler = object : CachedDatasource.ResponseHandler<DashList> {
            override fun onResponse(response: DashList?, metadata: LocalDatasource.Metadata?) { answers.add(response) }
            override fun onFailure(error: CachedDatasource.Error) {}
            override fun onUpdate(state: CachedDatasource.State) { states.add(state) }
        }
        // Nothing cached: null first, then the network's answer.
        datasource.getData("list", emptyMap(), false, handler)
        // One call gives two answers: the cached value (null here, as nothing is stored yet), then
        // the network's.
        App.waitUntil { answers.size == 2 }
        assertNull(answers[0])
        assertEquals(2, answers[1]!!.list.size)
        assertEquals(1, App.backend.posted("public/dashboard").size)

        // Fresh cache: answered from it, no request.
        datasource.getData("list", emptyMap(), false, handler)
        App.idle(300)
        // The third answer came from the cache alone, because the request count did not move.
        assertEquals(3, answers.size)
        assertEquals(1, App.backend.posted("public/dashboard").size)

        // A forced update refreshes from the network.
        datasource.getData("list", emptyMap(), true, handler)
        App.waitUntil { App.backend.posted("public/dashboard").size == 2 && answers.size == 4 }
        // With FETCHING skipped, the last reported state must be REFRESHING: a forced update over
        // cached data signals a refresh.
        assertEquals(CachedDatasource.State.REFRESHING, states.last { it != CachedDatasource.State.FETCHING })
    }
}
