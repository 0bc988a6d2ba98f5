/*
 * Dialog that pages through the landscape credential horizontally, with a pagination indicator.
 * onCreateView inflates the layout, copies profileData, isRotation and isQr from the arguments and
 * sets up a horizontal RecyclerView. onViewCreated then either dismisses the dialog or builds the
 * adapter and links it to the indicator. onResume makes the window transparent and full screen.
 * Fields set in onCreateView are read only in the later callbacks, so this order must hold.
 */
package com.melralor.profile.dialog.credentialLandscape.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.profile.R
import com.melralor.profile.module.data.ProfileWidgetData

class CredentialLandscapeDialogFragment : MooDialoFragment() {
    private var mView: View? = null
    private lateinit var profileData: ProfileWidgetData
    private var recyclerView: RecyclerView? = null
    private var isQr = false
    private var isRotation = false

    /**
     * The lookup happens on first use, which must come after onCreateView has set mView, because
     * mView is dereferenced with !!.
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
            R.layout.profile_credential_landscape_view,
            container,
            false
        )

        // Missing keys leave both flags false. profileData has no default, so the arguments must
        // contain it before onViewCreated passes it to the adapter.
        arguments?.let {
            if (it.containsKey("profileData")) {
                profileData = it.getSerializable("profileData") as ProfileWidgetData
            }
            if (it.containsKey("isRotation")) {
                isRotation = it.getBoolean("isRotation")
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
        // In landscape the dialog closes at once and no adapter is built. Otherwise the adapter
        // gets this fragment, the data, the theme and both flags. The indicator is then styled and
        // tied to the list, and the adapter is told to redraw.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss()
        } else {
            val adapter = CredentialLandscapeAdapter(this@CredentialLandscapeDialogFragment, profileData, theme, isRotation, isQr)
            recyclerView?.adapter = adapter
            applyTheme()
            // The PageController is built from the list and the indicator but is not kept in a
            // field.
            PageController(recyclerView!!, paginationLayout)
            adapter.notifyDataSetChanged()
        }
    }

    private fun findViews(mView: View?) {
        recyclerView = mView?.findViewById(R.id.credential_landscape_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }
    fun applyTheme() {
        // The indicator is styled only when the theme has a "slider_circle" style; otherwise it is
        // left as it is.
        this.theme.getStyle("slider_circle")?.let { this.paginationLayout.setStyle(it) }
    }

    override fun onResume() {
        super.onResume()
       // This runs on every resume, when the dialog window exists, so the transparent background
       // and match-parent size apply each time the dialog returns.
       dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
