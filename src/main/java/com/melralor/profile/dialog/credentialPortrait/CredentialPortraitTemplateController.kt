/*
 * Puts the profile data and, when given, the QR flag into the controller's argument Bundle. It
 * attaches that Bundle and itself to a CredentialPortraitDialogFragment and shows it under the tag
 * "idCardPortrait". It is also the fragment's way back to the module: the two go-to methods pass
 * the profile data on to the ProfileModuleController, which the fragment reaches through its
 * templateController.
 */
package com.melralor.profile.dialog.credentialPortrait

import android.os.Bundle

import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.MooDialogTemplateController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.dialog.credentialPortrait.ui.CredentialPortraitDialogFragment
import com.melralor.profile.module.ProfileModuleController
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.interfaces.CredentialPortraitTemplate

/**
 * Shows the portrait credential dialog. The params of show() follow the
 * CredentialPortraitTemplate interface; change both together.
 */

internal class CredentialPortraitTemplateController(configuration : TemplateConfiguration) : MooDialogTemplateController(configuration), CredentialPortraitTemplate {
    override var view : MooDialoFragment = CredentialPortraitDialogFragment().apply {
        arguments = Bundle()
    }
        protected set

    @JvmName("viewOf") fun getView(): MooDialoFragment = view
    @JvmName("assignView") fun setView(view: MooDialoFragment) {
        this.view = view
    }

    override fun show(profileData: ProfileWidgetData, isQr: Boolean?) {
        arguments.putSerializable("profileData",  profileData)

        // A null isQr leaves the key out, so the fragment keeps false. Unlike the landscape
        // controller, no isRotation key is set.
        if (isQr != null ) {
            arguments.putBoolean("isQr", isQr)
        }

        // The arguments are attached before show, because the fragment reads them in onCreateView.
        this.getView().arguments = this.arguments
        this.getView().templateController = this
        this.getView().show(fragmentManager, "idCardPortrait")
    }
    /**
     * moduleController must be a ProfileModuleController, or the cast throws ClassCastException;
     * the same holds for goToMyProfile.
     */
    fun goToCredentialLandscape(data: ProfileWidgetData) {
        (this.moduleController as ProfileModuleController).goToIdCardLandscape(data)
    }

    fun goToMyProfile(data: ProfileWidgetData){
        (this.moduleController as ProfileModuleController).goToMyProfile(data)
    }
}
