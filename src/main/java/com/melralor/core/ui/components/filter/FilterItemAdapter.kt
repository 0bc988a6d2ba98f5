package com.melralor.core.ui.components.filter

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

/** [FilterItemAdapter] is the a Item Adapter that holds the List of items to show in the List
 * @see RecyclerView.Adapter
 * @see [FilterAdapter]
 * @see [FilterItemAdapter]
 * @see [FilterItem]
 * @param adapter Parent Adapter Holder view
 * @param filterItemList All Data[FilterItem] to render in RecyclerView
 * @param theme Handles Themeability
 * @param checkIcon Use to show confirmation toggle
 */
class FilterItemAdapter(val adapter: FilterAdapter, val filterItemList: MutableList<FilterItem>, val theme: MooTheme, val checkIcon: Int, val filterClick: FilterClick) : RecyclerView.Adapter<FilterItemAdapter.ViewHolder>() {

    /** Constructor used for implementing **RecyclerView.Adapter().inner class ViewHolder: RecyclerView.ViewHolder()** ```ViewHolder``` 's data model
     * @see RecyclerView.ViewHolder
     * @property constraint [ConstraintLayout] that holds all binded views
     * @property divider the line that renders between each item
     * @property itemColor use to render an optional color providedon [FilterItem].color
     * @property itemName Label
     * @constructor lets you provide the [itemView] Parent View
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint = itemView.findViewById<ConstraintLayout>(R.id.constraint)
        val divider = itemView.findViewById<MooShape>(R.id.divider)
        val itemColor = itemView.findViewById<MooShape>(R.id.color_item)
        val itemName = itemView.findViewById<MooText>(R.id.item_name_text)
        val selectedImage = itemView.findViewById<MooImage>(R.id.item_selected_image)
        /**
         *
         * @param filterItem [FilterItem] List item underneath the ```ViewHolder```
         * @see FilterItem
         */
        fun bind(filterItem: FilterItem) {
            // A null color leaves the current background untouched.
            filterItem.color?.let { itemColor.setBackgroundColor(MooResources.getColor(it)) }
            itemName.setText(filterItem.name)
            selectedImage.setImage(checkIcon)
            // Both states are set explicitly so a recycled holder never shows a stale check icon.
            if (filterItem.isSelected) selectedImage.visibility = VISIBLE
            else selectedImage.visibility = GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_popup_bottom_row_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filterItem = filterItemList[position]
        // The first row has no divider above it. Both branches set visibility because recycled
        // holders keep their previous state.
        if (position == 0) holder.divider.visibility = GONE
        else holder.divider.visibility = VISIBLE
        applyTheme(holder)
        holder.bind(filterItem)


        holder.constraint.setOnClickListener {
            // For a category row only this toggle takes effect. For any other row,
            // manageDateFilter below sets it to selected again, so tapping an already selected row
            // keeps it selected.
            filterItem.isSelected = !filterItem.isSelected
            if (!filterItem.isCategory) {
                manageDateFilter(filterItem.id)
            }
            filterClick.clearFlag()
            // The whole list is redrawn because the tap can change the selection of every row. The
            // parent adapter is refreshed as well.
            notifyDataSetChanged()
            adapter.notifyDataSetChanged()
        }
    }

    override fun getItemCount() = filterItemList.size

    /**
     * Single-choice rule: every row whose id equals value ends up selected, and all other rows are
     * cleared, category rows included. Duplicate ids would leave several rows selected.
     */
    private fun manageDateFilter(value: String) {
        for (i in 0 until filterItemList.size) {
            val item = filterItemList[i]
            if (value == item.id) {
                item.isSelected = true
            } else {
                item.isSelected = false
            }
            filterItemList[i] = item
        }
    }

    private fun applyTheme(holder: ViewHolder) {
        theme.getStyle("filterSelectionTitle")?.let { holder.itemName.setStyle(it) }
        theme.getStyle("filterSelectionSeperator")?.let { holder.divider.setStyle(it) }
        theme.getStyle("filterSelectionBgView")?.let {
            holder.constraint.setBackgroundColor(
                it.backgroundColor ?: 0
            )
        }
    }
}
