/*
 * Puts the profile data, the optional QR flag and the rotation flag from the template
 * configuration into the controller's argument Bundle. It then hands that Bundle and itself to a
 * CredentialLandscapeDialogFragment and shows it under the tag "idCardLandscape". The fragment
 * reads these keys when it builds its view, so they must be in place before show is called.
 */
package com.melralor.profile.dialog.credentialLandscape

import android.os.Bundle

import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.MooDialogTemplateController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.dialog.credentialLandscape.ui.CredentialLandscapeDialogFragment
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.interfaces.CredentialLandscapeTemplate

/**
 * Shows the landscape credential dialog. The params of show() follow the
 * CredentialLandscapeTemplate interface; change both together.
 */
internal class CredentialLandscapeTemplateController(private val configuration : TemplateConfiguration) : MooDialogTemplateController(configuration), CredentialLandscapeTemplate {
    /**
     * Starts as a new fragment with an empty Bundle; setView can replace it with another fragment
     * before show is called.
     */
    override var view : MooDialoFragment = CredentialLandscapeDialogFragment().apply {
        arguments = Bundle()
    }
        protected set

    /**
     * JvmName gives these the JVM names viewOf and assignView, so they do not clash with the
     * getter and setter generated for the view property.
     */
    @JvmName("viewOf") fun getView(): MooDialoFragment = view
    @JvmName("assignView") fun setView(view: MooDialoFragment) {
        this.view = view
    }

    override fun show(profileData: ProfileWidgetData, isQr: Boolean?) {
        arguments.putSerializable("profileData",  profileData)

        // A null isQr leaves the key out, and the fragment then keeps its default of false.
        if (isQr != null ) {
            arguments.putBoolean("isQr", isQr)
        }
        // isRotation must be set in the template's custom configuration
        arguments.putBoolean("isRotation", configuration.custom?.get("isRotation") as Boolean)

        // The arguments are attached before show, because the fragment reads them in onCreateView.
        this.getView().arguments = this.arguments
        this.getView().templateController = this
        this.getView().show(fragmentManager, "idCardLandscape")
    }
}
