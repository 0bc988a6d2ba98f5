/*
 * Base fragment for template-driven screens. At creation it reads a template id and an optional
 * key from its arguments and looks up the matching template controller in a view model shared by
 * the whole activity; if the lookup fails, it shuts the app down. Once that controller is set, it
 * drives lazily built resources and theme, module-scoped strings, images and raw files,
 * header-menu calls, and a screen-view analytics event on every resume.
 */
package com.melralor.core.implementations

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.MooHeaderMenuComminication
import com.melralor.core.menu.MooSideBarMenuController
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.MelralorDate

import java.sql.Timestamp

open class MooFragment: Fragment(), MooActivity.OnBackPressed {

    /**
     * Read once on first access; throws if no arguments were set. A missing or null value yields
     * an empty string.
     */
    val templateId : String by lazy {
        arguments!!.getString("templateId","")
    }

    @JvmName("templateIdOf")
    fun getTemplateId() = templateId

    /**
     * Null unless the arguments carry a value, and newInstance always stores one, possibly null.
     */
    val templateKey : String? by lazy {
        arguments!!.getString("templateKey",null)
    }

    /**
     * True only between onResume and onPause; setLastUpdate does nothing while it is false.
     */
    var isVisibl = false

    var screenName : String? = null

    @JvmName("assignScreenName")
    fun setScreenName(screenName: String?) {
        this.screenName = screenName
    }

    companion object {
        const val TAG = "MooFragment"

        /**
         * Builds the fragment with the factory, then attaches a new argument bundle holding both
         * ids.
         */
        fun <T: MooFragment> newInstance(fragment: () -> T, templateId: String, templateKey : String? = null) : T {
            val f = fragment()
            val args = Bundle()
            args.putString("templateId", templateId)
            args.putString("templateKey", templateKey)
            f.arguments = args
            return f
        }
    }

    /**
     * Stays null until onCreate copies it from the template configuration. Null means the
     * configuration does not decide, so the public enable and disable calls may act.
     */
    private var showHeader : Boolean?=null
    lateinit var model : MooViewModel
    public lateinit var templateController : MooTemplateController

    @JvmName("templateControllerOf")
    fun getTemplateController() = templateController

    fun getModuleController() = templateController.moduleController
    /**
     * Obtained when the object is constructed, before onCreate runs.
     */
    var mooMenuCommunication: MooHeaderMenuComminication = MooSideBarMenuController.getSideBarMenuComunication()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so fragments in the same activity share one model; the activity
        // must be a MooActivity.
        model = ViewModelProviders.of(activity!!).get((activity as MooActivity).viewModelClass)
        val controller = try {
            // The key takes precedence over the id: templateKey "a" with templateId "b" looks up
            // "a".
            model.moduleController.templates[templateKey ?: templateId]
        } catch (e: Exception) {
            MooLog.e(TAG, "moduleController not initialized.")
            (activity as MooActivity).killApp()
            // Returning here leaves templateController uninitialized, so later access would throw.
            return
        }
        if(controller==null) {
            MooLog.d(TAG, "App is initializing? " + AndroidApplication.isInitializing())
            (activity as MooActivity).killApp()
            return
        }
        templateController = controller
        showHeader = controller.conf.showHeader
    }

    /**
     * Lazy, so first access must come after onCreate has set templateController.
     */
    val viewResources : MooViewResources by lazy{
        MooViewResources(templateController.moduleController.moduleId, templateController.id, templateController.key)
    }

    val theme : MooTheme by lazy{
        viewResources.theme
    }

    @JvmName("themeOf")
    fun getTheme() = theme

    override fun onResume() {
        super.onResume()
        // True or null enables the menu and false disables it; forced calls bypass the null check.
        if(showHeader!=false)
            enableSideMenu(true)
        else
            disableSideMenu(true)
        // The screen name is added only when configured, and the class name comes from Navigator's
        // current activity.
        MooAnalytics.sendEvent(MooAnalyticEvent.SCREEN_VIEW, mutableMapOf<String, Any>().apply{
            templateController.conf.screenName?.let {
                this[MooAnalyticsParams.SCREEN_NAME] = it
            }
            Navigator.currentActivity::class.simpleName?.let {
                this[MooAnalyticsParams.SCREEN_CLASS] = it
            }
        })
        isVisibl = true
    }

    override fun onPause() {
        super.onPause()
        isVisibl = false
    }

    fun getModuleName() = MooResources.getMooModuleName(templateController.moduleController.moduleId)

    @get:JvmName("moduleNameOf")
    val moduleName: String
        get() = getModuleName()

    /**
     * Each lookup is scoped by module id and template id, so the same key can resolve differently
     * per template.
     */
    fun getString(key: String) = MooResources.getMooString(templateController.moduleController.moduleId, templateController.id, key)
    fun getImage(key: String) = MooResources.getMooImage(templateController.moduleController.moduleId, templateController.id, key)

    fun getRaw(key: String) = MooResources.getMooRaw(templateController.moduleController.moduleId, templateController.id, key)

    fun setSubtitleHeaderMenu(subtitle: String)
    {
        mooMenuCommunication.setSubtitle(subtitle)
    }

    fun setTitleHeaderMenu(title: String)
    {
        mooMenuCommunication.setTitle(title)
    }

    fun hideCompanyLogo()
    {
        mooMenuCommunication.hideCompanyLogo()
    }

    fun showCompanyLogo()
    {
        mooMenuCommunication.showCompanyLogo()
    }

    fun removeSubtitleHeaderMenu()
    {
        mooMenuCommunication.removeSubtitle()
    }

    /**
     * An unforced call acts only when showHeader is null, so a configured header choice wins over
     * public calls.
     */
    private fun enableSideMenu(forced: Boolean) {
        if(forced || showHeader==null)
            mooMenuCommunication.enableSideMenu()
    }
    fun enableSideMenu()
    {
        enableSideMenu(false)
    }

    private fun disableSideMenu(forced: Boolean) {
        if(forced || showHeader==null)
            mooMenuCommunication.disableSideMennu()
    }
    fun disableSideMenu()
    {
        disableSideMenu(false)
    }

    fun removeTitle()
    {
        mooMenuCommunication.removeTitle()
    }

    /**
     * With date null the subtitle ends in the "never" string; otherwise it ends in the relative
     * time from getTimeAgo.
     */
    fun setLastUpdate(date: Timestamp?) {
        if(isVisibl) {
            var lastUpdate = getString("never")
            if (date != null)
                lastUpdate = MelralorDate.newInstance().getTimeAgo(date.time)
            setSubtitleHeaderMenu(getString("lastUpdate") + " " + lastUpdate)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Targets this app's own package, so the system opens its details screen; request code
        // 100.
        val uri = Uri.fromParts("package", context?.packageName, null)
        intent.data = uri
        startActivityForResult(intent, 100)
    }
}

/**
 * Replaces any existing arguments with the built bundle and returns the same instance for
 * chaining.
 */
fun <T: MooFragment> T.newInstance(argsBuilder: Bundle.() -> Unit) : T{
    val bundle = Bundle()
    bundle.argsBuilder()
    this.arguments = bundle
    return this
}
