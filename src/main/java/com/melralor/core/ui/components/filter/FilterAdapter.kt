/*
 * Shows the filter popup as one card per FilterData category, with the title, the divider and a
 * nested vertical list of that category's items handled by FilterItemAdapter. Each nested adapter
 * gets this adapter, the theme, the check icon and the shared FilterClick callback. Every bind
 * styles the row from the theme and then reports the whole category list through filterApply.
 * loadItems only replaces the list that later binds and getItemCount read.
 */
package com.melralor.core.ui.components.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

class FilterAdapter(
    val context: Context,
    var filterDataList: List<FilterData>,
    val theme: MooTheme,
    val checkIcon: Int,
    val filterClick: FilterClick
) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val categoryName: MooText = view.findViewById(R.id.category_name_text)
        val cardView: CardView = view.findViewById(R.id.cardView)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view_item)
        val divider: MooShape = view.findViewById(R.id.divider)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_popup_bottom_row_category, parent, false)
        return ViewHolder(view)
    }

    /**
     * Rebuilds the layout manager and the nested adapter on every bind, so a recycled holder never
     * keeps another category's items.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = filterDataList[position]
        applyTheme(holder)
        holder.categoryName.text = data.title
        holder.recyclerView.layoutManager = LinearLayoutManager(
            holder.itemView.context,
            RecyclerView.VERTICAL,
            false
        )
        // toMutableList gives the item adapter its own list, so adding or removing entries there
        // leaves data.filters unchanged, though the FilterItem objects are shared.
        holder.recyclerView.adapter = data.filters.toMutableList()
            .let { FilterItemAdapter(this, it, theme, checkIcon, filterClick) }
        // Runs on each bind, so scrolling rows into view reports the full list again, each time
        // with the flag false.
        filterClick.filterApply(FilterMutableData(false, filterDataList))
    }

    override fun getItemCount(): Int = filterDataList.size

    fun loadItems(list: List<FilterData>) {
        filterDataList = list
    }

    /**
     * A style is applied only when the theme defines it under that key.
     */
    private fun applyTheme(holder: ViewHolder) {
        theme.getStyle("filterSectionTitle")?.let { holder.categoryName.setStyle(it) }
        theme.getStyle("filterSelectionSeperator")?.let { holder.divider.setStyle(it) }
        // A style with no background color gives 0, which Android draws as fully transparent.
        theme.getStyle("filterSectionBgView")?.let { holder.cardView.setCardBackgroundColor(it.backgroundColor ?: 0) }
    }
}
