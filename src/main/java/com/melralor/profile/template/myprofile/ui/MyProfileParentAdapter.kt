/*
 * Top-level adapter of the profile screen: one card per ProfileInfo category, with a title, an
 * edit button and a nested RecyclerView. The first nested entry decides the layout. If its type is
 * "subcategory", the entries go to MyProfileChildAdapter in a vertical list; otherwise they go
 * straight to MyProfileSubChildAdapter in a two-column grid. setRefreshItems replaces the items
 * and the approval flag together. The edit area shows only when the flag is set and the category
 * is editable, and a tap on it hands the bound category to OnProfileClick.
 */
package com.melralor.profile.template.myprofile.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.profile.R
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.template.OnProfileClick

class MyProfileParentAdapter(
    private val mooFragment: MooFragment,
    private val onProfileClick: OnProfileClick,
    private val context: Context,
    private var mItems: List<ProfileInfo>,
) :
    RecyclerView.Adapter<MyProfileParentAdapter.ViewHolder>() {

    /**
     * Stays false until setRefreshItems is called, so edit areas start hidden.
     */
    private var isApprove: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.profile_parent_row,
                parent,
                false
            )
        )

    /**
     * Nothing is notified here, so rows show the new items and flag only once the adapter is told
     * to rebind.
     */
    fun setRefreshItems(items: List<ProfileInfo>, isApprove: Boolean) {
        mItems = items
        this.isApprove = isApprove
    }

    override fun getItemCount(): Int = mItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val profileCategory: ProfileInfo = mItems[position]
        holder.categoryName.setMaxLines(profileCategory.maxLines)
        holder.categoryName.text = mooFragment.getString(profileCategory.name)
        // A result of 0 means no image was found, and the layout's own image is then kept.
        val res = mooFragment.getImage("editwhite")
        if (res != 0) holder.edit.setImage(res)
        if (isApprove) {
            if (profileCategory.isEditable) {
                holder.editLayout.visibility = View.VISIBLE
            } else {
                holder.editLayout.visibility = View.GONE
            }
        } else {
            holder.editLayout.visibility = View.GONE
        }
        // Set on every bind so that the listener captures the category now at this position, not
        // one from a recycled row.
        holder.editLayout.setOnClickListener {
            onProfileClick.onProfileEditClick(profileCategory)
        }
        // Cleared first so that a category with a null or empty list does not show nested rows
        // left over from a recycled card.
        holder.rvParent.adapter = null
        profileCategory.list?.let {
            if (it.isNotEmpty()) {
                // Only the first entry's type is checked, so a mixed list is laid out entirely by
                // that first entry.
                if (it[0].type == "subcategory") {
                    val adapter = MyProfileChildAdapter(
                        mooFragment,
                        context,
                        it,
                        profileCategory.name
                    )
                    holder.rvParent.layoutManager = LinearLayoutManager(context)
                    holder.rvParent.adapter = adapter
                } else {
                    val adapter = MyProfileSubChildAdapter(mooFragment, it)
                    holder.rvParent.layoutManager = GridLayoutManager(context, 2)
                    holder.rvParent.adapter = adapter
                }
            }
        }
        applyTheme(holder)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val editLayout = itemView.findViewById<LinearLayout>(R.id.edit_layout)
        val edit = itemView.findViewById<MooImage>(R.id.edit_imageView)
        val parent: CardView = itemView.findViewById(R.id.parent)
        val categoryName: MooText = itemView.findViewById(R.id.category_name)
        val rvParent: RecyclerView = itemView.findViewById(R.id.rv_parent)
    }

    fun applyTheme(holder: ViewHolder) {
        mooFragment.theme.getStyle("headerTitleLabel")?.let { holder.categoryName.setStyle(it) }
        // Only the background colour of the "headerTitleBgView" style is used.
        mooFragment.theme.getStyle("headerTitleBgView")?.backgroundColor?.let {
            holder.categoryName.setBackgroundColor(
                it
            )
        }
    }
}
