/*
 * Routes banner interactions for the banner module. Widget requests are answered only for the
 * dashboard widget. A banner click is logged to analytics and then dispatched by its urlMode: it
 * opens in the internal web view template, goes to an external app through an ACTION_VIEW intent,
 * or is passed to Router as a deeplink. Internal opening goes through show, which first launches
 * BannerActivity when another module's activity is current. It pushes the template only once that
 * activity reports onCreated.
 */
package com.melralor.banner.module

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.melralor.banner.module.data.Banner
import com.melralor.banner.module.data.Repository
import com.melralor.banner.module.interfaces.BannerModule
import com.melralor.banner.module.interfaces.BannerTemplate
import com.melralor.banner.module.ui.BannerActivity
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration

/**
 * This class is responsible to create the fragments and activities
 *
 *@param configuration of the Banner Module
 */
class BannerModuleController(
    configuration: ModuleConfiguration
) : MooModuleController(configuration), BannerModule {


    /**
     * Class objects carry no generic type at runtime, so this cast cannot be checked and compiles
     * only with the warning suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> {
        return BannerActivity::class.java as Class<MooActivity>
    }

    private fun show(templateId: String, banner: Banner? = null) {
        val mooTemplateController = getInstanceTemplateController(templateId)

        // Open the module's activity first when another module is on screen
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {

                override fun onCreated() {
                    pushView(templateId, mooTemplateController, banner)
                }
            })
            // Returning here stops the view being pushed twice, once now onto the other module's
            // activity and again from onCreated.
            return

        }

        this.pushView(templateId, mooTemplateController, banner)
    }

    /**
     * Pushes the view to the navigation stack
     *
     * @param templateId
     * @param mooTemplateController
     */
    private fun pushView(
        templateId: String,
        mooTemplateController: MooTemplateController?,
        banner: Banner? = null
    ) {
        when (templateId) {
            Templates.internalWebView.name -> {
                // Only internalWebView is recognized, and only with a banner; any other template
                // id or a null banner pushes nothing.
                if (banner != null) {
                    (mooTemplateController as BannerTemplate).show(item = banner)
                }
            }
        }

    }

    val repository by lazy {
        Repository(moduleId)
    }

    private var mooContext: MooContext? = null

    /**
     * Method to integrate the [MooWidget]
     *
     * @param event of widget requested
     *
     * @return [MooWidget]
     */
    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        // The context is stored for every event, even ones that yield no widget.
        mooContext = context
        return when (event) {
            Templates.dashboardWidget.name -> {
                val moduleWidgetController = getInstanceWidgetController(Templates.dashboardWidget.name)
                moduleWidgetController.context = context
                moduleWidgetController.getWidget()
            }
            else -> null
        }
    }

    override fun bannerDetailViaWidgetClick(data: Banner) {
        // data.url!! throws if the banner has no URL, so a URL-less banner fails here before any
        // urlMode branch runs.
        MooAnalytics.sentEvent(
            MooAnalyticEvent.VIEW_INTERACTION,
            mutableMapOf(MooAnalyticsParams.URL to data.url!!, MooAnalyticsParams.MODULE_ID to moduleId)
        )

        // urlMode is matched against the Constants names as plain strings; a value that matches
        // none of them leaves the click with only the analytics event.
        if (data.urlMode == Constants.INTERNAL_BROWSER.name) {
            show(Templates.internalWebView.name, data)
        } else if (data.urlMode == Constants.EXTERNAL_BROWSER.name) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.url))
            // The flag is needed because the activity is started from the application context
            // rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Verify if any application exists to handle that kind of content
            val packageManager: PackageManager = AndroidApplication.applicationContext().packageManager
            // resolveActivity returns null when no installed app can handle the intent, and the
            // click is then dropped instead of startActivity throwing ActivityNotFoundException.
            if (packageManager.resolveActivity(intent, 0) != null) {
                AndroidApplication.applicationContext().startActivity(intent)
            }
        } else if (data.urlMode == Constants.NAVIGATION.name) {
            Router.triggerDeeplink(data.url)
        }


    }

    override fun goToBannerListViaWidgetClick() {
    }
}
