/*
 * Shows one expandable row per notification category, each holding a nested channel list drawn by
 * CategoryAdapter. The owner sets list to the categories and requestList to a parallel list of
 * editable requests in the same order. A channel toggle writes into requestList at the row's index
 * and hands the whole list to the listener. Tapping a row header shows or hides its channel list.
 */
package com.melralor.notifications.templates.settings.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.notifications.R
import com.melralor.notifications.module.data.Category
import com.melralor.notifications.module.data.CategoryRequest

class SettingsAdapter(val view: MooFragment, val listener: OnClickItem) : RecyclerView.Adapter<SettingsAdapter.ViewHolder>(){

    /**
     * Categories to display; its size is the item count, so the owner must call a notify method
     * after replacing it.
     */
    var list: List<Category> = arrayListOf()

    /**
     * Indexed like list, with each entry's channels in the same order as the category's channels,
     * because toggles are written by row and child index.
     */
    var requestList: List<CategoryRequest> = arrayListOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.notifications_settings_list_item, parent, false))
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = list[position]
        applyTheme(holder)

        // Every bind starts the arrow at the down image.
        holder.categoryArrow.setImage(view.getImage("downarrow"))
        holder.categoryName.text = category.title
        holder.categoryDescription.text = category.description
        holder.recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        // A new CategoryAdapter is made on each bind, and its callback captures this row's
        // position. Toggling child 1 of row 0 sets requestList[0].channels[1].enabled and then
        // reports the whole requestList, not just the changed entry.
        val adapter = CategoryAdapter(view, object : CategoryAdapter.OnClickItem{
            override fun onClick(childPosition:Int, enabled: Boolean) {
                requestList[position].channels[childPosition].enabled = enabled
                listener.onClick(requestList)
            }

        })
        holder.recyclerView.adapter = adapter
        adapter.setList(category.channels)
        adapter.notifyDataSetChanged()


        // The header tap flips the nested list between VISIBLE and GONE, and shows the up arrow
        // while the list is open.
        holder.itemView.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                MooLog.d("SettingsAdapter", "Category onClick")
                if(holder.recyclerView.visibility == View.VISIBLE){
                    holder.categoryArrow.setImage(view.getImage("downarrow"))
                    holder.recyclerView.visibility = View.GONE
                }else{
                    holder.categoryArrow.setImage(view.getImage("uparrow"))
                    holder.recyclerView.visibility = View.VISIBLE
                }
            }

        })
    }

    /**
     * Each style is applied only when the theme returns one; for the header only its background
     * colour is used, and only if that colour is set.
     */
    private fun applyTheme(item: ViewHolder) {
        val categoryNameStyle = view.theme.getStyle("notifications_settings_listHeaderTitle")
        if (categoryNameStyle != null) {
            item.categoryName.setStyle(categoryNameStyle)
        }
        val categoryDescriptionStyle = view.theme.getStyle("notifications_settings_listHeaderDescription")
        if (categoryDescriptionStyle != null) {
            item.categoryDescription.setStyle(categoryDescriptionStyle)
        }
        val headerStyle = view.theme.getStyle("notifications_settings_listHeader")
        if (headerStyle != null) {
            headerStyle.backgroundColor?.let { item.categoryHeader.setBackgroundColor(it) }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryHeader: View = itemView.findViewById(R.id.category_header)
        val categoryName: MooText = itemView.findViewById(R.id.category_name)
        val categoryDescription: MooText = itemView.findViewById(R.id.category_description)
        val categoryArrow: MooImage = itemView.findViewById(R.id.arrow)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.channel_list)

    }

    /**
     * Receives the full request list after any channel toggle.
     */
    interface OnClickItem {
        fun onClick(list: List<CategoryRequest>)
    }

}
