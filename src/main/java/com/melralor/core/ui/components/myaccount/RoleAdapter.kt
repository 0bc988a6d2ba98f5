/*
 * Shows a list of MyAccountData as RecyclerView rows. Each row shows the item's type as text, an
 * icon only when isHeaderShow is true, and a divider on every row except the first. loadItems
 * swaps the list without notifying, and onBindViewHolder reapplies theme styles on every bind. A
 * tap passes the row's data to RoleClick and then rebinds all rows.
 */
package com.melralor.core.ui.components.myaccount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

class RoleAdapter(val theme: MooTheme,val roleClick: RoleClick,val isHeaderShow: Boolean) : RecyclerView.Adapter<RoleAdapter.ViewHolder>() {

    /**
     * getItemCount reports this list's size, and onBindViewHolder indexes into it.
     */
    var rolesList: List<MyAccountData>  = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.myaccount_popup_bottom_row_item, parent, false)
        )

    }

    /**
     * Only the reference changes and no notify call is made, so visible rows keep their old data
     * until the adapter is next notified.
     */
    fun loadItems(list: List<MyAccountData>){
        rolesList = list
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holderItem = rolesList[position]

        // Position 0 has no row above it, so it gets no divider. The else branch is needed because
        // a recycled holder may have hidden its divider earlier.
        if (position == 0){
            holder.divider.visibility = View.GONE
        } else{
            holder.divider.visibility = View.VISIBLE
        }

        applyTheme(holder)
        holder.bind(holderItem)
        // The listener captures this bind's holderItem, and the next bind of the recycled holder
        // replaces it.
        holder.constraint.setOnClickListener {
            roleClick.clickOnRole(holderItem)
            // Rebinds every row after the callback returns.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return rolesList.size
    }

    private fun applyTheme(holder:ViewHolder){
        val titleStyle = theme.getStyle("userRolePopupSelectionTitle")
        titleStyle?.let { holder.userName.setStyle(it) }

        val imageStyle = theme.getStyle("userRolePopupSelectionSeperator")
        imageStyle?.let { holder.divider.setStyle(it) }

        val bgColorStyle = theme.getStyle("userRolePopupSelectionBgView")
        // A style with no backgroundColor sets 0, which is a fully transparent ARGB color int.
        bgColorStyle?.let { holder.constraint.setBackgroundColor(it.backgroundColor ?: 0) }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userName = itemView.findViewById<MooText>(R.id.item_name_text)
        val userImage = itemView.findViewById<MooImage>(R.id.user_icon)
        val constraint = itemView.findViewById<ConstraintLayout>(R.id.constraint)
        val divider = itemView.findViewById<MooShape>(R.id.divider)

        fun bind(data:MyAccountData) {
            userName.text = data.type

            // Both branches are required, because recycled holders keep whatever visibility they
            // had last.
            if (isHeaderShow) {
                userImage.visibility = View.VISIBLE
            } else{
                userImage.visibility = View.GONE
            }
        }
    }

}
