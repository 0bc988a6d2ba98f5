/*
 * Shows a vertical list of Bookings groups. Each row holds an optional category header and a
 * nested list of that group's bookings, which BookingsChildAdapter renders. onBindViewHolder
 * builds a new child adapter and layout manager on every bind. setBookingsData swaps the whole
 * list and redraws all rows. The fragment supplies the context for the layout managers and the
 * theme for header styling.
 */
package com.melralor.bookings.templates.list.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.bookings.R
import com.melralor.bookings.module.data.Bookings
import com.melralor.core.ui.components.widget.MooText

class BookingsParentAdapter(
        var list: List<Bookings>,
        val bookingsListFragment: BookingsListFragment
) : RecyclerView.Adapter<BookingsParentAdapter.ViewHolder>() {
    class ViewHolder(
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val header: MooText = itemView.findViewById(R.id.header)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.child_recycler_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.bookings_parent_cell_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The layout manager and child adapter are replaced on each bind, so a recycled row never
     * keeps the previous group's bookings.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.recyclerView.layoutManager =
                LinearLayoutManager(bookingsListFragment.context, RecyclerView.VERTICAL, false)
        val bookings = list[position]
        val childAdapter = BookingsChildAdapter(bookings.bookingList, bookingsListFragment)
        holder.recyclerView.adapter = childAdapter
        // Turning nested scrolling off leaves scrolling to the outer list, not the inner one.
        holder.recyclerView.isNestedScrollingEnabled = false
        // The header shows only when the group has a non-empty name and at least one booking; a
        // named group with an empty bookingList hides its header.
        if (!bookings.categoryName.isNullOrEmpty()
                && bookings.bookingList.isNotEmpty()) {
            holder.header.visibility = View.VISIBLE
            holder.header.text = bookings.categoryName
            applyTheme(holder)
        } else {
            holder.header.visibility = View.GONE
        }
    }

    fun applyTheme(holder: ViewHolder) {
        val style = bookingsListFragment.theme.getStyle("categoryHeader")
        // If the theme has no "categoryHeader" style, the header keeps its current look.
        if (style != null) holder.header.setStyle(style)
    }

    fun setBookingsData(bookingsList: List<Bookings>) {
        // The list is replaced whole and notifyDataSetChanged rebinds every row, with no per-item
        // diffing.
        list = bookingsList
        notifyDataSetChanged()
    }
}
