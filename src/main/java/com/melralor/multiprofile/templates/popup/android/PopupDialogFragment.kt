/*
 * Dialog that lists the roles a user can switch to. It reads the roles and the current role from
 * the arguments built by PopupTemplateController.show, fills the title and subtitle with localized
 * strings, and shows every role except the current one in a vertical list. A tap sends the role id
 * to the template controller through PopupController and closes the dialog.
 */
package com.melralor.multiprofile.templates.popup.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.melralor.core.implementations.MooRole
import com.melralor.core.ui.components.popup.CancelablePopupFragment
import com.melralor.multiprofile.R
import com.melralor.multiprofile.databinding.MultiprofilePopupBinding
import com.melralor.multiprofile.templates.popup.PopupController

class PopupDialogFragment: CancelablePopupFragment(), PopupAdapter.OnClickItem {
    override var contentLayout: Int? = R.layout.multiprofile_popup
    private lateinit var binding: MultiprofilePopupBinding

    /**
     * If the argument is absent or is not a List, the popup falls back to an empty list and shows
     * no rows.
     */
    val roles: List<MooRole> by lazy {
        (arguments?.getSerializable("roles") as? List<MooRole>) ?: emptyList()
    }

    val current: MooRole by lazy {
        arguments?.getSerializable("current") as MooRole
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // contentView is only ready after super.onCreateView has run, so this binding must come
        // after that call.
        binding = MultiprofilePopupBinding.bind(contentView)

        applyTheme()

        titleView.text = getString("selectProfile")
        // Joins the two localized strings with one space, so the subtitle reads as the
        // current-profile label, a space, then the current role's display name.
        subtitleView.text = String.format("%s %s", getString("currentProfile"), getString(current.name))

        binding.popupList.layoutManager = LinearLayoutManager(context)
        val adapter = PopupAdapter(viewResources, this)
        // the current role is not offered as a choice
        adapter.update(roles.toMutableList().also {
            // Works on a copy, so roles itself is unchanged. remove drops only the first element
            // that equals current under MooRole's equals.
            it.remove(current)
        })
        binding.popupList.adapter = adapter

        return view
    }

    private fun applyTheme() {

    }

    /**
     * The template controller must implement PopupController, or the cast throws. Dismissing right
     * after setRole closes the popup once the choice is made.
     */
    override fun onClick(item: MooRole, position: Int) {
        (templateController as PopupController).setRole(item.id)
        dismiss()
    }
}
