/*
 * Dialog that shows the portrait credential as horizontally paged cards sized to most of the
 * screen, with a pagination indicator. onCreateView inflates the layout, reads profileData and
 * isQr from the arguments and sets up a horizontal RecyclerView. onViewCreated either dismisses in
 * landscape or builds the adapter, resizes the list and indicator and links them. Navigation goes
 * back through templateController, which must be a CredentialPortraitTemplateController.
 */
package com.melralor.profile.dialog.credentialPortrait.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.User
import com.melralor.core.implementations.UserRole
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.profile.R
import com.melralor.profile.dialog.credentialPortrait.CredentialPortraitTemplateController
import com.melralor.profile.module.data.ProfileWidgetData

class CredentialPortraitDialogFragment : MooDialoFragment() {

    private var mView: View? = null
    private lateinit var profileData: ProfileWidgetData
    private var recyclerView: RecyclerView? = null
    private var isQr = false

    /**
     * The lookup happens on first use, which has to follow onCreateView, since it dereferences
     * mView with !!.
     */
    private val paginationLayout: PaginationLayout by lazy {
        mView!!.findViewById<PaginationLayout>(R.id.viewpager_pager_indicator)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(
            R.layout.profile_credential_portrait_view,
            container,
            false
        )
        // profileData has no default, so the arguments must carry it before onViewCreated uses it;
        // a missing isQr key stays false.
        arguments?.let {
            if (it.containsKey("profileData")) {
                profileData = it.getSerializable("profileData") as ProfileWidgetData
            }
            if (it.containsKey("isQr")) {
                isQr = it.getBoolean("isQr")
            }
        }

        findViews(mView)

        return mView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In landscape the dialog closes without building any pages.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss()
        } else {
            val adapter = CredentialPortraitAdapter(this@CredentialPortraitDialogFragment, profileData, context!!, theme, isQr)
            recyclerView?.adapter = adapter
            // The list takes 95% of the screen width and 90% of its height, truncated to whole
            // pixels; on a 1080 by 2400 screen that is 1026 by 2160. The indicator gets the same
            // width so it lines up under the list.
            val width = (resources.displayMetrics.widthPixels *(.95)).toInt()
            val height = (resources.displayMetrics.heightPixels *(.9)).toInt()
            recyclerView?.layoutParams?.height = height
            recyclerView?.layoutParams?.width = width
            paginationLayout.layoutParams?.width = width
            applyTheme()
            // The PageController is built from the list and the indicator but is not kept in a
            // field.
            PageController(recyclerView!!, paginationLayout)
            adapter.notifyDataSetChanged()
        }
    }

    private fun findViews(mView: View?) {
        recyclerView = mView?.findViewById(R.id.credential_portrait_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * This walks every role and keeps the last one whose roleName equals "student". The user must
     * have at least one such role, since the final !! throws otherwise.
     */
    fun getUserRole(mooUser: User): UserRole {
        var role: UserRole? = null
        mooUser.institutionalInformation.roles.forEach {
            if (it.roleName.equals("student"))
                role = it
        }
        return role!!
    }
    fun applyTheme() {
        // The indicator is styled only when the theme defines "slider_circle".
        this.theme.getStyle("slider_circle")?.let { this.paginationLayout.setStyle(it) }
    }

    override fun onResume() {
        super.onResume()
        // This is reapplied on every resume, when the dialog window exists, so the background
        // stays transparent and the window fills the screen.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Opens the landscape dialog with the same profile data but leaves this dialog open, unlike
     * goToMyProfile.
     */
    fun goToCredentialLandscape() {
        (this.templateController as CredentialPortraitTemplateController).goToCredentialLandscape(profileData)
    }

    fun goToMyProfile() {
        // This dialog is closed first, then the controller is asked to open the profile with the
        // same data.
        this.dismiss()
        (this.templateController as CredentialPortraitTemplateController).goToMyProfile(profileData)
    }
}
