/*
 * Routes settings events to one of three templates and handles logout, terms, account and language
 * actions. load maps an event string to a template id and calls show. If the current activity
 * belongs to another module, show first navigates to the settings activity and defers pushView and
 * the callback until that activity reports onCreated. pushView casts the template controller to
 * SettingsTemplate and calls the show overload that matches the template, passing roles or
 * languages. saveLanguage stores the chosen language, then, after a short delay, calls killApp
 * with a deep link ending in "deepLinkSettingsLanguages", an event that load handles.
 */
package com.melralor.settings.module

import android.net.Uri
import android.os.Handler
import android.util.Log
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.Language
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.ui.components.myaccount.MyAccountData
import com.melralor.settings.module.data.Repository
import com.melralor.settings.module.data.SettingsItem
import com.melralor.settings.module.interfaces.SettingListCreated
import com.melralor.settings.module.interfaces.SettingsModule
import com.melralor.settings.module.interfaces.SettingsTemplate
import com.melralor.settings.module.ui.SettingsActivity
import java.util.ArrayList

class SettingsModuleController(configuration: ModuleConfiguration): MooModuleController(configuration), SettingsModule {

    /**
     * Created on first access, keyed by this module's id.
     */
    val repository by lazy { Repository(moduleId) }

    override fun getActivity(): Class<MooActivity> {
        // Unchecked cast so the settings activity can be returned as the Class<MooActivity> type
        // the base class expects.
        return SettingsActivity::class.java as Class<MooActivity>
    }

    /**
     * Event strings not listed here are ignored.
     */
    override fun load(event: String, context: MooContext?) {
        when(event) {
            "settingsLanguages" -> show(Templates.language.name, context)
            "show" -> show(Templates.list.name, context)
            "deepLinkSettingsLanguages" -> show(Templates.list.name, context , object : SettingListCreated {
                override fun created() {
                    show(Templates.language.name, context)
                }
            })
            "myAccount" -> show(Templates.myAccount.name, context)
        }
    }

    fun show(templateId: String, context: MooContext?, callback: SettingListCreated? = null) {
        // Resolved before any navigation, so the deferred listener uses the same controller.
        val templateController = getInstanceTemplateController(templateId)
        // Comparing module ids decides whether a new activity is needed before pushing the view.
        if(Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    pushView(templateId, templateController)
                    callback?.created()
                }
            })
        } else {
            pushView(templateId, templateController)
            callback?.created()
        }
    }

    private fun pushView(templateId: String, templateController: MooTemplateController?) {
        // Every branch needs the controller to implement SettingsTemplate; an id matching no
        // template pushes nothing.
        if(templateId == Templates.list.name) {
            (templateController as SettingsTemplate).show()
        } else if(templateId == Templates.myAccount.name) {
            (templateController as SettingsTemplate).show(roleList, currentRole)
        } else if(templateId == Templates.language.name) {
            (templateController as SettingsTemplate).show(languageList, currentLanguage)
        }
    }

    override fun logout() {
        Router.triggerLogout()
    }

    override fun goToTermsAndCondition() {
        // If the configuration has no "getTermsCondition" event, nothing happens.
        configuration.events["getTermsCondition"]?.let {
            Router.triggerEvent(it, null)
        }
    }

    override fun loadEvent(settingsItem: SettingsItem) {
        // The item's event name is used as a key into the configured events; an unknown name is
        // ignored.
        configuration.events[settingsItem.event]?.let {
            loadEvent(it)
        }
    }

    private fun loadEvent(event: MooEvent) {
        Router.triggerEvent(event, null)
    }

    override fun changeAccount(data: MyAccountData) {
        Log.d("", "")
    }

    override fun showLoginScreen(data: MyAccountData) {
        Router.triggerLogout()
    }

    /**
     * Unlike show, this pushes straight away without checking the current activity, so the
     * settings activity must already be in front.
     */
    fun languageTemplate(templateId: String) {
        val templateController = getInstanceTemplateController(templateId)
        pushView(templateId, templateController)
    }

    override fun showLanguage(settingsItem: SettingsItem) {
        languageTemplate(Templates.language.name)
    }

    override fun saveLanguage(language: Language) {
        MooLanguageHelper.setLanguage(language.id)
        var uri: Uri? = null
        BuildConfig.APP_SCHEME?.let {
            uri = Uri.parse("$it://settings/deepLinkSettingsLanguages")
        }

        // Runs killApp about 100 ms later on the calling thread's Looper, which must exist for
        // this Handler constructor.
        Handler().postDelayed(object: Runnable {
            override fun run() {
                Navigator.currentActivity.killApp(uri)
            }
        }, 100)
    }

    /**
     * A new list is built on every read, holding two entries with ids "1" and "2".
     */
    private val roleList: List<MyAccountData>
        get() {
            val roles = ArrayList<MyAccountData>()
            roles.add(
                MyAccountData(
                    "1",
                    "",
                    "Signed",
                    "ALEX SAMPLE PEREZ",
                    "alex.sample@mail.example",
                    "PROFESSOR",
                    "https://i.picsum.photos/id/866/300/300.jpg"
                )
            )
            roles.add(
                MyAccountData(
                    "2",
                    "",
                    "Signed-Out",
                    "ALEX SAMPLE PEREZ",
                    "alex.sample@mail.example",
                    "ALUMNI",
                    "https://i.picsum.photos/id/866/300/300.jpg"
                )
            )
            return roles
        }

    /**
     * Returns a new object with id "0" on every read.
     */
    private val currentRole: MyAccountData
        get() = MyAccountData(
            "0",
            "",
            "Signed",
            "ALEX SAMPLE PEREZ",
            "alex.sample@mail.example",
            "STUDENT",
            "https://i.picsum.photos/id/866/300/300.jpg"
        )

    /**
     * Read through MooLanguageHelper on each access, so it reflects any change made by
     * setLanguage.
     */
    private val languageList: List<Language>
        get() = MooLanguageHelper.getLanguageList()

    private val currentLanguage: Language
        get() = MooLanguageHelper.getLocalLanguage()
}
