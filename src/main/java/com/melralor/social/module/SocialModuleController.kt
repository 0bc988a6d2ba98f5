/*
 * Routes module events to the social templates and opens a social account either in another app or
 * in the internal web view. load turns the "show" event into a request for the list template, and
 * openSocial picks between an external intent and the internalWebView template. Both go through
 * show, which first makes sure this module's activity is on screen. Only then does
 * goToTemplateController cast the template controller to the interface that matches the template
 * name and call its show method.
 */
package com.melralor.social.module

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.social.module.data.Repository
import com.melralor.social.module.data.SocialEntity
import com.melralor.social.module.interfaces.SocialDetailTemplate
import com.melralor.social.module.interfaces.SocialListTemplate
import com.melralor.social.module.interfaces.SocialModule
import com.melralor.social.module.ui.SocialActivity

class SocialModuleController(
    configuration: ModuleConfiguration
) : MooModuleController(configuration), SocialModule {

    /**
     * Created on first access; its datasource cache is named "<moduleId>-list", so each module id
     * gets its own cache.
     */
    val repository by lazy { Repository(moduleId) }

    /**
     * Unchecked cast so SocialActivity's class fits the MooActivity-typed signature.
     */
    override fun getActivity(): Class<MooActivity> = SocialActivity::class.java as Class<MooActivity>

    override fun load(event: String, context: MooContext?) {
        // Only "show" is handled; any other event and the context argument are ignored.
        when (event) {
            "show" -> {
                show(template = Templates.list.name)
            }
        }
    }

    override fun openSocial(social: SocialEntity) {
        // A null scheme skips the app lookup and goes straight to the web view template.
        if (social.accountScheme != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(social.accountScheme))
            val packageManager: PackageManager = Navigator.currentActivity.packageManager

            // Open the account in its own app when one can handle the scheme, otherwise in the web view
            if (packageManager.resolveActivity(intent, 0) != null) {
                Navigator.currentActivity.startActivity(intent)
            } else {
                show(Templates.internalWebView.name, social)
            }
        } else {
            show(Templates.internalWebView.name, social)
        }
    }

    /**
     * socialEntity is only used by the internalWebView template; for the list it stays null.
     */
    private fun show(template: String, socialEntity: SocialEntity? = null) {

        val templateController = getInstanceTemplateController(template)

        // If another module's activity is in front, navigate first and dispatch from onCreated, so
        // the template is shown only once the new activity exists.
        if (Navigator.currentActivity.moduleId != moduleId)
            Navigator.navigateWithActivity(getActivity(), moduleId, listener = object: MooActivityListener() {
                override fun onCreated() {
                    goToTemplateController(templateController, template, socialEntity)
                }
            })
        else goToTemplateController(templateController, template, socialEntity)

    }

    private fun goToTemplateController(templateController: MooTemplateController?, template: String, socialEntity: SocialEntity? = null) {
        when (template) {
            // The as casts throw ClassCastException if the resolved controller doesn't implement
            // the expected interface.
            Templates.list.name -> {
                (templateController as SocialListTemplate).show()
            }
            Templates.internalWebView.name -> {
                // A null entity makes the detail branch a no-op, and nothing is shown.
                if (socialEntity!= null)
                    (templateController as SocialDetailTemplate).show(socialEntity)
            }
        }
    }
}
