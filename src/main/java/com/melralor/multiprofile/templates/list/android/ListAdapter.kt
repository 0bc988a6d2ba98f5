/*
 * Binds a list of roles to RecyclerView rows, each showing an icon, a localized name and themed
 * colors, and reports taps through OnClickItem. update replaces the whole list and redraws every
 * row. Each bind looks up resources by the role's name and applies the theme again.
 */
package com.melralor.multiprofile.templates.list.android

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooRole
import com.melralor.core.theme.MooViewResources
import com.melralor.multiprofile.databinding.MultiprofileListItemBinding

class ListAdapter(private val resources: MooViewResources, private val listener: OnClickItem): RecyclerView.Adapter<ListAdapter.ItemViewHolder>() {

    var roleList = listOf<MooRole>()

    interface OnClickItem {
        fun onClick(item: MooRole, position: Int)
    }
    
    /**
     * The new list replaces the old one rather than merging with it, and notifyDataSetChanged
     * rebinds every visible row.
     */
    fun update(list: List<MooRole>) {
        roleList = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return roleList.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemBinding = MultiprofileListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = roleList[position]
        applyTheme(holder)
        // Resource keys come from the role name: a role named admin loads the image "adminicon"
        // and the string "admin".
        holder.itemBinding.roleIcon.setImage(resources.getImage("${item.name}icon"))
        holder.itemBinding.roleName.text = resources.getString(item.name)
        // The click listener captures the item and the position at bind time, and a later rebind
        // replaces it.
        holder.itemBinding.container.setOnClickListener { listener.onClick(item, position) }
    }

    /**
     * Runs on every bind because rows are recycled; when a style or its background color is
     * missing, that view keeps whatever it already had.
     */
    private fun applyTheme(holder: ItemViewHolder) {
        val style = resources.theme.getStyle("itemTitle")
        style?.let {
            holder.itemBinding.roleName.style = style
        }

        val bgStyle = resources.theme.getStyle("itemBgView")
        bgStyle?.let {
            bgStyle.backgroundColor?.let { bgColor ->
                holder.itemBinding.container.setCardBackgroundColor(bgColor.toInt())
            }
        }
    }

    inner class ItemViewHolder(val itemBinding: MultiprofileListItemBinding) : RecyclerView.ViewHolder(itemBinding.root)
}
