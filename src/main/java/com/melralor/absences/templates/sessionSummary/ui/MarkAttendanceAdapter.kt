/*
 * Lists FilterItem entries as single-choice rows, each with a colour swatch, a name and a tick on
 * the selected row. A click clears all selections, marks the clicked item, redraws the list and
 * reports the item and its position to the fragment. Selection state lives in the FilterItem
 * objects themselves.
 */
package com.melralor.absences.templates.sessionSummary.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.absences.R
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.filter.FilterItem

class MarkAttendanceAdapter(
    private val attendanceSessionSummaryFragment: AttendanceSessionSummaryFragment,
    private val viewResources: MooViewResources,
    var list: List<FilterItem>
) :
    RecyclerView.Adapter<MarkAttendanceAdapter.ViewHolder>() {

    /**
     * Only replaces the list reference. The RecyclerView shows the new items only after the caller
     * triggers a notify.
     */
    fun loadItems(list: List<FilterItem>){
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mark_attendance_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Hiding the divider on the first row puts dividers only between rows.
        if (position == 0) {
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }

        val filterItem = list[position]

        filterItem.color?.let {
            holder.itemColor.setBackgroundColor(MooResources.getColor(it))
        }
        holder.itemName.setText(filterItem.name)
        // The tick image is set on every row. Visibility alone decides whether it shows.
        holder.selectedImage.setImage(viewResources.getImage("tickicon"))

        if (filterItem.isSelected) {
            holder.selectedImage.visibility = View.VISIBLE
        } else {
            holder.selectedImage.visibility = View.GONE
        }

        // The listener is rebuilt on each bind and captures this row's item and position.
        holder.itemView.setOnClickListener {
            // The FilterItem objects are changed in place, so whoever else holds them sees the new
            // selection.
            for (item in list) {
                if (item.isSelected)
                    item.isSelected = false
            }
            filterItem.isSelected = true
            // A full refresh is needed because the row that lost its tick may be anywhere in the
            // list.
            notifyDataSetChanged()
            attendanceSessionSummaryFragment.onMarkAttendanceItemClick(filterItem, position)
        }
    }

    private fun applyTheme(holder: ViewHolder) {

    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(com.melralor.core.R.id.constraint)
        val divider: MooShape = itemView.findViewById(com.melralor.core.R.id.divider)
        val itemColor: MooShape = itemView.findViewById(com.melralor.core.R.id.color_item)
        val itemName: MooText = itemView.findViewById(com.melralor.core.R.id.item_name_text)
        val selectedImage: MooImage = itemView.findViewById(com.melralor.core.R.id.item_selected_image)
    }
}
