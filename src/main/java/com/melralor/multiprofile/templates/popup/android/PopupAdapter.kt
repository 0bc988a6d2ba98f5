/*
 * Binds a list of MooRole entries to themed popup rows and reports taps to a listener. update
 * replaces the whole list and redraws every row. Each bind applies the optional theme styles,
 * looks up the icon and label through MooViewResources using the role's name, and sets a click
 * handler that passes the role and its position to OnClickItem.
 */
package com.melralor.multiprofile.templates.popup.android

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooRole
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.BindingViewHolder
import com.melralor.core.utils.viewHolderFrom
import com.melralor.multiprofile.databinding.MultiprofilePopupItemBinding

class PopupAdapter(
        val resources: MooViewResources,
        private val listener: OnClickItem
): RecyclerView.Adapter<BindingViewHolder<MultiprofilePopupItemBinding>>() {

    var roleList: List<MooRole> = emptyList()

    /**
     * The list is not copied, and notifyDataSetChanged rebinds every row, not just the rows that
     * changed.
     */
    fun update(list: List<MooRole>) {
        roleList = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = roleList.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<MultiprofilePopupItemBinding> {
        return parent.viewHolderFrom(MultiprofilePopupItemBinding::inflate)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<MultiprofilePopupItemBinding>,
        position: Int
    ) {
        val item = roleList[position]

        applyTheme(holder)

        // The icon key is the role name with "icon" appended: a role named "kids" loads the image
        // "kidsicon". The label is the string resource stored under the name itself.
        holder.binding.roleIcon.setImage(resources.getImage("${item.name}icon"))
        holder.binding.roleName.text = resources.getString(item.name)

        holder.binding.container.setOnClickListener {
            listener.onClick(item, position)
        }

    }

    /**
     * Both styles are optional and are looked up again on every bind. A missing style, or a
     * missing background colour, leaves that part of the row unchanged.
     */
    private fun applyTheme(holder: BindingViewHolder<MultiprofilePopupItemBinding>) {
        val descriptor = resources.theme.getStyle("itemBgView")
        if (descriptor != null)
            descriptor.backgroundColor?.let {
                holder.binding.container.setBackgroundColor(it)
            }
        val descriptor2 = resources.theme.getStyle("itemTitle")
        if (descriptor2 != null)
            holder.binding.roleName.setStyle(descriptor2)
    }

    interface OnClickItem {
        fun onClick(item: MooRole, position: Int)
    }
}
