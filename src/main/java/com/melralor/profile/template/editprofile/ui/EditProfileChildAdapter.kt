package com.melralor.profile.template.editprofile.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooText
import com.melralor.profile.R
import com.melralor.profile.module.data.ListData
import com.melralor.profile.template.OnEditProfileAdapterClick
import com.melralor.profile.template.OnEditProfileClick

/**
 * Lists the sub-records ("subcategory" rows) of a multi-section category: each record shows its
 * title, a remove button while more than one record is shown, and its own fields through a
 * EditProfileSubChildAdapter. A record's edits come back through getUpdatedAdapterData and are
 * passed on as the whole list of records.
 */
class EditProfileChildAdapter(
    private val mooFragment: MooFragment,
    private val context: Context,
    private val theme: MooTheme,
    private var mItems: MutableList<ListData>,
    private val onEditProfileClick: OnEditProfileClick,
    private val showRemove: Boolean,
    private val hideTypesSection: Boolean
) : RecyclerView.Adapter<EditProfileChildAdapter.ViewHolder>(), OnEditProfileAdapterClick {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: MooText = itemView.findViewById(R.id.title)
        val remove: MooText = itemView.findViewById(R.id.remove)
        val rvChild: RecyclerView = itemView.findViewById(R.id.rv_child)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.profile_edit_child_row, parent, false)
        )
    }

    override fun getItemCount(): Int = mItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mItems[position]
        holder.title.text = data.value?.let { mooFragment.getString(it) } ?: mooFragment.getString(data.name)
        holder.remove.text = mooFragment.getString("remove")
        holder.remove.visibility = if (showRemove && data.isDeletable) View.VISIBLE else View.GONE
        holder.remove.setOnClickListener { onEditProfileClick.removeData(data) }
        holder.rvChild.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        holder.rvChild.adapter = EditProfileSubChildAdapter(
            context,
            theme,
            list = data.list.toMutableList(),
            isMultiSection = hideTypesSection,
            onEditProfileClick = onEditProfileClick,
            onEditProfileAdapterClick = this,
            aPos = position,
            mooFragment = mooFragment
        )
        theme.getStyle("subcategoryTitleLabel")?.let { holder.title.setStyle(it) }
    }

    /**
     * The record at pos gets the edited fields; the edit screen then receives every record.
     */
    override fun getUpdatedAdapterData(data: MutableList<ListData>, pos: Int, updateAdapter: Boolean) {
        val record = mItems[pos]
        mItems[pos] = record.copy(list = data)
        onEditProfileClick.getUpdatedData(mItems, updateAdapter)
    }
}
