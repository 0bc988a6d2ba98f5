/*
 * Decides whether the user goes on to the next screen or must see the terms screen, using a stored
 * acceptance record and the terms status fetched through Repository. On the "show" event,
 * createActivity runs validateLocalData, which then calls initialCheckTerms; the two settings
 * events show the detail template directly. When the stored answer has already navigated,
 * isTransition stops the server callback from navigating a second time. agree stores the answer
 * with syncData set until a post response clears it, and disAgree logs out once its post answers.
 */
package com.melralor.termsconditions.module

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.termsconditions.module.data.AgreementData
import com.melralor.termsconditions.module.data.Data
import com.melralor.termsconditions.module.data.LocalData
import com.melralor.termsconditions.module.data.Repository
import com.melralor.termsconditions.module.interfaces.GetTermsAndCondition
import com.melralor.termsconditions.module.interfaces.PostTermsAndCondition
import com.melralor.termsconditions.module.interfaces.TermsConditionsModule
import com.melralor.termsconditions.module.interfaces.TermsConditionsTemplate
import com.melralor.termsconditions.module.ui.TermsConditionsActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TermsConditionsModuleController(configuration: ModuleConfiguration) :
    MooModuleController(configuration), TermsConditionsModule {


    /**
     * Built on first use, with this module's moduleId.
     */
    val repository by lazy {
        Repository(moduleId)
    }

    /**
     * The cast is unchecked because the override must return Class<MooActivity>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> =
        TermsConditionsActivity::class.java as Class<MooActivity>
    private var mooContext: MooContext? = null
    /**
     * Set once validateLocalData has navigated from the stored answer, so the callbacks in
     * initialCheckTerms do not navigate again.
     */
    private var isTransition = false

    /**
     * Any event other than the three handled here is ignored.
     */
    override fun load(event: String, params: MooContext?) {
        when (event) {
            "show" -> createActivity()
            "detailFromSettings", "settingsTermsCondition" -> show(
                Templates.detail.name,
                Constants.settings.name
            )
        }
    }


    // Acts on the locally stored acceptance first; a pending one is sent to the server
    private fun validateLocalData(from: String) {

        // A null result means no record has been stored yet.
        val localData = repository.getLocalData(Constants.localData.name)

        if (localData != null) {
            // syncData true means an answer was saved locally but no post response has yet
            // confirmed it. It is resent, and the server check is skipped. With acceptedLocal null
            // nothing happens, not even navigation.
            if (localData.syncData) {
                if (localData.acceptedLocal != null)
                    takeActionWrtLDS(localData)
            } else {
                // A confirmed record navigates at once from the stored answer. initialCheckTerms
                // still runs to refresh the record. With acceptedLocal null, the server callback
                // alone decides.
                if (localData.acceptedLocal == true) {
                    goToDashboard()
                    isTransition = true
                } else if (localData.acceptedLocal == false) {
                    show(Templates.detail.name, from)
                    isTransition = true
                }
                initialCheckTerms(from)
            }

        } else {

            // With no record, the terms template shows progress. The fetch is requested with
            // forceUpdate true.
            val templateController =
                getInstanceTemplateController(Templates.detail.name) as TermsConditionsTemplate
            templateController.showProgress()
            initialCheckTerms(from, true)
        }

    }

    private fun initialCheckTerms(from: String, forceUpdate: Boolean = false) {

        // This is read once, before the request. The callback then changes this same object.
        val localData = repository.getLocalData(Constants.localData.name) ?: LocalData()

        val status = object : GetTermsAndCondition {
            override fun onResponse(response: Data) {

                // The stored answer is replaced only when the server's updatedDate is not earlier
                // than the local accepted date. For example, local 1000 ms and online 2000 ms
                // overwrite it, but local 3000 ms keeps it. A blank local date skips this step.
                if (response.updatedDate != null) {
                    var onlineDate = response.updatedDate?.let {
                        toTimeLong(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    }

                    if (onlineDate != null && !localData.acceptedDateLocal.isNullOrBlank()) {

                        var localDateLong =
                            toTimeLong(localData.acceptedDateLocal!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

                        if (localDateLong != null) {

                            if (localDateLong <= onlineDate) {
                                localData.acceptedLocal = response.accepted
                                localData.acceptedDateLocal = response.updatedDate ?: ""
                                repository.setLocalData(
                                    Constants.localData.name,
                                    localData
                                )
                            }

                        }

                    }

                } else {
                    // The reset writes a new LocalData, not the localData variable, so the check
                    // below still sees the earlier values.
                    if (response.accepted == null) {
                        repository.setLocalData(
                            Constants.localData.name,
                            LocalData()
                        )
                    }
                }
                // This applies when localData equals a freshly made LocalData(), for example when
                // no record existed. The server's answer is then stored as a confirmed record.
                if (localData == LocalData()) {
                    localData.acceptedLocal = response.accepted
                    localData.acceptedDateLocal = response.updatedDate ?: ""
                    localData.syncData = false
                    repository.setLocalData(
                        Constants.localData.name,
                        localData
                    )
                }
                // A null accepted counts as not accepted and leads to the terms screen.
                if (response.accepted ?: false) {
                    if (!isTransition)
                        goToDashboard()
                } else {
                    if (!isTransition)
                        show(Templates.detail.name, from)
                }
            }

            // A failed fetch leaves the local record unchanged and shows the terms unless
            // navigation already happened.
            override fun onFailure(error: CachedDatasource.Error) {
                if (!isTransition)
                    show(Templates.detail.name, from)
            }

        }

        repository.getTermsConditions(
            Constants.detail.name,
            forceUpdate,
            status
        )
    }

    // Sends the locally stored, not yet synced answer to the server
    private fun takeActionWrtLDS(localData: LocalData) {
        // The caller has checked that acceptedLocal is non-null. On acceptance the dashboard opens
        // without waiting for the post. syncData is cleared only in onResponse, so an unanswered
        // post stays pending for the next validateLocalData.
        if (localData.acceptedLocal!!) {
            repository.saveAgreementValue(
                Constants.post.name,
                true,
                localData.acceptedLocal!!,
                object : PostTermsAndCondition {
                    override fun onResponse(response: AgreementData?) {
                        localData.syncData = false
                        repository.setLocalData(
                            Constants.localData.name,
                            localData
                        )
                    }

                },
                localData.acceptedDateLocal
            )
            goToDashboard()
        } else {
            // On a stored refusal, logout happens only after the post response.
            repository.saveAgreementValue(
                Constants.post.name,
                true,
                localData.acceptedLocal!!,
                object : PostTermsAndCondition {
                    override fun onResponse(response: AgreementData?) {
                        localData.syncData = false
                        repository.setLocalData(
                            Constants.localData.name,
                            localData
                        )
                        doLogout()
                    }

                },
                localData.acceptedDateLocal
            )
        }
    }

    /**
     * If another module's activity is current, this module's activity is opened and the template
     * is shown once it is created. Otherwise the template is shown at once.
     */
    private fun show(id: String, from: String) {
        val templateController = getInstanceTemplateController(id)

        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(
                getActivity(),
                moduleId,
                object :
                    MooActivityListener() {

                    override fun onCreated() {
                        (templateController as TermsConditionsTemplate).show(from)
                    }
                })
        } else {
            (templateController as TermsConditionsTemplate).show(from)
        }
    }

    private fun createActivity() {

        // The same activity check as in show is done here, but validateLocalData runs with from
        // set to login.
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(
                getActivity(),
                moduleId,
                object :
                    MooActivityListener() {

                    override fun onCreated() {
                        validateLocalData(Constants.login.name)
                    }
                })
        } else {
            validateLocalData(Constants.login.name)
        }
    }

    private fun goToDashboard() {
        // Without a "next" event in the configuration, no navigation happens.
        val event = configuration.events["next"]
        if (event != null) {
            Router.triggerEvent(event, mooContext)
        }
    }

    override fun doLogout() {
        Router.triggerLogout()
    }


    /**
     * The acceptance is saved locally, with syncData true, before any post. If the post never
     * answers, validateLocalData resends it later.
     */
    override fun agree(from: String) {

        val localData = repository.getLocalData(
            Constants.localData.name
        ) ?: LocalData()

        val currentDateLocal = date()
        localData.syncData = true
        localData.acceptedLocal = true
        localData.acceptedDateLocal = currentDateLocal
        repository.setLocalData(
            Constants.localData.name,
            localData
        )
        // Only the login flow posts and navigates here. From settings the answer stays saved but
        // pending, for example until the next "show" event sends it through takeActionWrtLDS.
        if (from == Constants.login.name) {
            repository.saveAgreementValue(Constants.post.name, true,
                localData.acceptedLocal!!, object : PostTermsAndCondition {
                    override fun onResponse(response: AgreementData?) {
                        localData.syncData = false
                        repository.setLocalData(
                            Constants.localData.name,
                            localData
                        )
                    }

                }, currentDateLocal)
            showDashBoard()
        }
    }

    override fun disAgree(from: String) {


        // Unlike agree, nothing is stored before the post. The record changes, and logout happens,
        // only inside onResponse.
        var localData =
            repository.getLocalData(Constants.localData.name) ?: LocalData()

        var dateString = date()
        var status = object : PostTermsAndCondition {
            override fun onResponse(response: AgreementData?) {

                localData.syncData = false
                localData.acceptedLocal = false
                // A null response keeps the previous accepted date but still records the refusal.
                if (response != null)
                    localData.acceptedDateLocal = dateString
                repository.setLocalData(
                    Constants.localData.name,
                    localData
                )
                doLogout()
            }

        }

        repository.saveAgreementValue(
            Constants.post.name,
            true,
            false,
            status,
            dateString
        )

    }


    private fun showDashBoard() {
        goToDashboard()
    }

    /**
     * The current time is written in UTC with a literal 'Z', in the pattern that toTimeLong
     * parses.
     */
    private fun date(): String {
        val timeZone: TimeZone = TimeZone.getTimeZone("UTC")
        val dateFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        dateFormat.setTimeZone(timeZone)
        return dateFormat.format(Date().time)
    }

    private fun toTimeLong(string: String, pattern: String): Long? {
        // A blank string gives null, which callers treat as an unusable date.
        if (string.isNullOrBlank()) {
            return null
        }
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // This is epoch milliseconds read in UTC. SimpleDateFormat.parse throws ParseException for
        // text that does not match the pattern.
        return sdf.parse(string).time
    }


}
