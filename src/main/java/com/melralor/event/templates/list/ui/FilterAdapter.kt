/*
 * Shows event filter categories as tappable tags in a RecyclerView. A tap on a tag's text sends
 * its list position to the fragment through OnEventClick. Each FList item's isSelected flag
 * decides, at bind time, whether applyTheme uses the selected or the non-selected tag style and
 * whether a category image is shown.
 */
package com.melralor.event.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.event.R
import com.melralor.event.module.data.EventFilterListAPI
import com.melralor.event.templates.OnEventClick

class FilterAdapter(val context: Context, private var mlist: List<EventFilterListAPI.FList>,private var eventListFragment: EventListFragment) :
    RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryName: MooText = itemView.findViewById(R.id.day_text)
        val categoryImage : MooImage = itemView.findViewById(R.id.category_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_row, parent, false)

        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val list = mlist[position]

        holder.categoryName.text = list.categoryName

        // The position captured here is the index into mlist at bind time, and the fragment's
        // handler receives it as it stands. The fragment is cast to OnEventClick, so it must
        // implement that interface.
        holder.categoryName.setOnClickListener {
            (eventListFragment as OnEventClick).onFilterCategoryClickListener(position)
        }

        applyTheme(holder,list.isSelected)
    }

    fun applyTheme(holder: ViewHolder,isSelected : Boolean){
        val theme = eventListFragment.getTheme()

        // The selected image is set only when the fragment resolves category_select to a non-zero
        // id. The unselected branch passes 0, the value that marks a missing image elsewhere in
        // this code, so a recycled holder does not keep an earlier row's image.
        if (isSelected) {
            val selected = theme.getStyle("filter_tag_view_selected")
            selected?.let {
                holder.categoryName.setStyle (it)
            }
            val image = eventListFragment.getImage("category_select")
            if (image != 0) {
                holder.categoryImage.setImage(image)
            }
        } else {
            val unSelected = theme.getStyle("filter_tag_view_non_selected")
            unSelected?.let {
                holder.categoryName.setStyle (it)
            }
            holder.categoryImage.setImage(0)
        }
    }

}
