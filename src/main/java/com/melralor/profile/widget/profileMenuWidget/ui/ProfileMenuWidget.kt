/*
 * Shows a profile image in a menu widget. It requests profile data through the contract when the
 * view is first built, and it swaps in the profile image when the repository calls back. A click
 * before any data has arrived repeats the request with a progress dialog. A click after data has
 * arrived opens the credential portrait. A failure produces an error dialog only when a click
 * started the request, which showDialog records.
 */
package com.melralor.profile.widget.profileMenuWidget.ui

import android.content.Context
import android.view.View
import android.webkit.URLUtil
import androidx.fragment.app.FragmentTransaction

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.profile.R
import com.melralor.profile.module.ProfileConst
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.data.WidgetError
import com.melralor.profile.widget.ProfileWidgetContract
import com.melralor.profile.widget.WidgetRepositoryCommunication

class ProfileMenuWidget(private var contract: ProfileWidgetContract, widgetController: MooWidgetController): MooWidget(widgetController), WidgetRepositoryCommunication, CreateOrDiscardDialogCommunication {
    private val layout = R.layout.profile_menu_widget_view
    private lateinit var profileImage: MooImage
    private lateinit var widgetView: View
    private var context: Context? = null
    private var profileUser: ProfileWidgetData? = null
    private lateinit var progressDialog: MooProgressDialog
    /**
     * True when the latest request came from a click. Only then does passWidgetFailure show an
     * error dialog.
     */
    private var showDialog: Boolean = false
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null

    /**
     * The view is cached, so later calls reuse it and send no second data request. They still
     * refresh the context, which the error dialog needs.
     */
    override fun getWidgetView(context: Context): View {
        this.context = context
        if (::widgetView.isInitialized) return widgetView
        onCreateView(context)
        return this.widgetView
    }

    private fun onCreateView(context: Context) {
         widgetView = View.inflate(context, layout, null)
         profileImage = widgetView.findViewById(R.id.profile_image)
         val placeHolder = getImage("placeholder")
        // The dialog must exist before the request at the end of this method and before any click,
        // because both paths use it.
        progressDialog = MooProgressDialog(context)
        // A zero id skips the call and leaves the layout's own image in place.
        if(placeHolder != 0) {
            profileImage.setImageResource(placeHolder)
        }

        // profileUser is set only by passDataToWidget, so until a response arrives a click
        // re-requests the data with a visible dialog.
        widgetView.setOnClickListener {
            if (profileUser == null) {
                getProfileData(ProfileConst.widget.name, true)
            } else if (profileUser != null) {
                profileUser?.let { it1 -> contract.showCredentialPortrait(it1) }
            }
        }

        // profileUser is normally still null on the first build, so the placeholder usually stays.
        loadProfileImage()
        applyTheme()
        // This background request shows no dialog, so a failure here is silent.
        getProfileData(ProfileConst.widget.name)
    }

    fun applyTheme() {
        val style = theme.getStyle("imageNavBarDash") ?: return
        profileImage.setStyle(style)
    }

    private fun loadProfileImage() {
        // isValidUrl returns false for null, so a missing or malformed image URL leaves the
        // current image unchanged.
        if (profileUser != null && URLUtil.isValidUrl(profileUser?.personalInformation?.image)) {
            profileUser?.personalInformation?.image?.let {
                profileImage.fromUrl(it, getImage("placeholder"))
            }
        }
    }

    private fun getProfileData(
        username: String,
        isInterface: Boolean = false,
        forceUpdate: Boolean = false
    ) {
        // Each request replaces the flag, so the failure dialog follows whichever request started
        // last.
        showDialog = isInterface
        if (isInterface) {
            progressDialog.show(getString("loading"))
        }
        contract.getAfterLogin(this, username, forceUpdate)
    }

    override fun passDataToWidget(data: ProfileWidgetData) {
        // This is called even for background requests, when the dialog was never shown.
        progressDialog.dismissDialog()
        profileUser = data
        loadProfileImage()
    }

    override fun onClickContinue() {
    }

    override fun onClickDiscard() {
    }

    override fun passWidgetRetry() {
    }

    override fun passWidgetFailure(error: WidgetError) {
        if(showDialog) {
            progressDialog.dismissDialog()
            val message: String = error.message
            // Any earlier error dialog is closed first, so at most one is attached.
            createOrDiscardDialog?.dismiss()
            createOrDiscardDialog = null
            createOrDiscardDialog = CreateOrDiscardDialogFragment(
                theme,
                message,
                getString("ok"), "",
                "decisionPopupDefaultBtn",
                false,
                this, true
            )
            // The context stored by getWidgetView must be a MooActivity; a null or different
            // context makes this cast throw.
            val fragmentTransactionNew: FragmentTransaction =
                (context as MooActivity).supportFragmentManager.beginTransaction()
            createOrDiscardDialog?.let {
                fragmentTransactionNew.add(
                    it,
                    "CreateOrDiscardDialog"
                )
            }
            // commitAllowingStateLoss lets the dialog attach even after the activity has saved its
            // state, where commit would throw.
            fragmentTransactionNew.commitAllowingStateLoss()
        }
    }

}
