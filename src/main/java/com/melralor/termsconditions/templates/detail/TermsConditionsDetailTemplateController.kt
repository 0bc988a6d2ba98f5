/*
 * Drives the terms screen. It pushes the one fragment and records in that fragment's arguments
 * where the screen was opened from. Agree, disagree and logout from the screen go on to the module
 * controller with that origin.
 */
package com.melralor.termsconditions.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.termsconditions.module.Constants
import com.melralor.termsconditions.module.interfaces.TermsConditionsModule
import com.melralor.termsconditions.module.interfaces.TermsConditionsTemplate
import com.melralor.termsconditions.templates.ListUiToTemplateContract
import com.melralor.termsconditions.templates.detail.ui.TermsConditionsDetailFragment

/**
 * One terms screen per controller: showProgress puts it up in its fetching state, and a later show
 * only sets where it was opened from.
 */
class TermsConditionsDetailTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), TermsConditionsTemplate, ListUiToTemplateContract {

    override var view: MooFragment = TermsConditionsDetailFragment().apply {
        arguments = Bundle().apply { putString("templateId", configuration.id) }
    }
        protected set

    override fun showProgress() {
        Navigator.push(view)
    }

    override fun show(from: String) {
        view.arguments?.putString("navigationFrom", from)
        // isAdded prevents a second push when showProgress has already put the fragment up;
        // otherwise show pushes it itself.
        if (!view.isAdded) Navigator.push(view)
    }

    /**
     * When no origin was stored, for example after showProgress alone, the login entry name is
     * sent.
     */
    override fun agree() {
        (moduleController as TermsConditionsModule).agree(view.arguments?.getString("navigationFrom") ?: Constants.login.name)
    }

    override fun disAgree() {
        (moduleController as TermsConditionsModule).disAgree(view.arguments?.getString("navigationFrom") ?: Constants.login.name)
    }

    /**
     * Logout needs no origin and passes straight to the module.
     */
    override fun doLogout() {
        (moduleController as TermsConditionsModule).doLogout()
    }
}
