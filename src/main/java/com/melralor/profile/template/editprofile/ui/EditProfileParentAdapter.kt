/*
 * Shows the profile-editing screen as a vertical list of sections, and each section row holds its
 * own nested vertical RecyclerView. For each section, onBindViewHolder checks the type of the
 * section's first entry and builds one of two inner adapters from a copy of that section's list.
 * The shared OnEditProfileClick listener is passed down to both inner adapters. This adapter also
 * listens for updates from the inner adapter and passes them on to that listener. setRefreshItems
 * swaps in new data without notifying RecyclerView, so the change only shows after the next
 * rebind.
 */
package com.melralor.profile.template.editprofile.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.profile.R
import com.melralor.profile.module.data.ListData
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.template.OnEditProfileAdapterClick
import com.melralor.profile.template.OnEditProfileClick

class EditProfileParentAdapter(
    private val mooFragment: MooFragment,
    private val context: Context,
    private val theme: MooTheme,
    private var mItems: MutableList<ProfileInfo>,
    private val onEditProfileClick: OnEditProfileClick
) : RecyclerView.Adapter<EditProfileParentAdapter.ViewHolder>(), OnEditProfileAdapterClick {
    /**
     * This flag reaches only the EditProfileChildAdapter branch, and setRefreshItems is the only
     * place that changes it.
     */
    private var showRemove: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.profile_edit_parent_row, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rvParent: RecyclerView = itemView.findViewById(R.id.rv_parent)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
    }

    /**
     * This replaces the list reference and does not copy it. It also calls no notify method.
     */
    fun setRefreshItems(items: MutableList<ProfileInfo>, showRemove: Boolean) {
        mItems = items
        this.showRemove = showRemove
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Each section needs at least one entry in its list, because the next line reads index 0
        // and an empty list throws IndexOutOfBoundsException.
        val item = mItems[position]
        // For example, a section whose first entry has type "subcategory" gets
        // EditProfileChildAdapter, and any other type falls through to EditProfileSubChildAdapter.
        if (item.list[0].type == "subcategory") {
            //inner
            val adapter = EditProfileChildAdapter(
                mooFragment,
                context,
                theme,
                mItems = item.list.toMutableList(),
                onEditProfileClick = onEditProfileClick,
                showRemove = showRemove,
                hideTypesSection = item.isMultipleSection
            )
            // Every bind creates a new layout manager and adapter, so a recycled row never keeps
            // the inner adapter of the section it showed before.
            holder.rvParent.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            holder.rvParent.adapter = adapter
        } else {
            // outer
            val categoryAdapter = EditProfileSubChildAdapter(
                context,
                theme,
                list = item.list.toMutableList(),
                isMultiSection =  item.isMultipleSection,
                onEditProfileClick = onEditProfileClick,
                onEditProfileAdapterClick = this,
                aPos = position,
                mooFragment = mooFragment
            )
            // The sub-child adapter gets this class as its callback, and it also gets the section
            // position as aPos.
            holder.rvParent.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            holder.rvParent.adapter = categoryAdapter
        }
        applyTheme(holder)
    }

    fun applyTheme(holder : EditProfileParentAdapter.ViewHolder) {

        // The style comes from mooFragment.theme, not the theme passed to the constructor. If the
        // style or its color is missing, the row background stays unchanged.
        mooFragment.theme.getStyle("bgView")?.let {
            it.backgroundColor?.toInt()?.let { it1 -> holder.constraint.setBackgroundColor(it1) }
        }
    }

    /**
     * The pos argument is ignored here. Only the data and the updateAdapter flag are passed on.
     */
    override fun getUpdatedAdapterData(data: MutableList<ListData>, pos: Int, updateAdapter: Boolean) {
        onEditProfileClick.getUpdatedData(data,updateAdapter)
    }
}
