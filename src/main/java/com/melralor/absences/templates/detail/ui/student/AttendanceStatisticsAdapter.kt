/*
 * Shows statistic rows in a RecyclerView, each with a color marker, a label and a percentage.
 * onBindViewHolder fills the row from the item at its position through bid. It then styles the
 * label and the percentage with theme entries looked up from the owning fragment.
 */
package com.melralor.absences.templates.detail.ui.student

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.absences.R
import com.melralor.absences.module.data.StatisticsItem
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText

class AttendanceStatisticsAdapter(val list: List<StatisticsItem>, private val fragment: MooFragment) : RecyclerView.Adapter<AttendanceStatisticsAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val statisticsColor: MooShape = itemView.findViewById(R.id.statistics_color)
        val statisticsText: MooText = itemView.findViewById(R.id.statistics_text)
        val statisticsPercentage: MooText = itemView.findViewById(R.id.statistics_percentage)

        /**
         * The color marker is set only when the item has a color. The percentage text is the
         * value's string form followed by a percent sign, so a value of 75 shows as "75%".
         */
        fun bid(statisticsItem: StatisticsItem) {
            statisticsItem.color?.let {
                statisticsColor.setBackgroundColor(MooResources.getColor(it))
            }
            statisticsText.text = statisticsItem.keyLabel
            statisticsPercentage.text = statisticsItem.value.toString() + "%"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.attendance_detail_row_statistics, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attendanceItem = this.list[position]
        holder.bid(attendanceItem)
        applyTheme(holder, fragment)
    }

    /**
     * The statusLabel style goes to the label and the percentageTagLabel style to the percentage.
     * When the theme has no entry for a key, getStyle gives null and that view keeps its inflated
     * look.
     */
    private fun applyTheme(
        holder: ViewHolder,
        fragment: MooFragment
    ) {
        fragment.theme.getStyle("attendance_detail_statusLabel").let {
            it?.let { style -> holder.statisticsText.setStyle(style) }
        }
        fragment.theme.getStyle("attendance_detail_percentageTagLabel").let {
            it?.let { style -> holder.statisticsPercentage.setStyle(style) }
        }
    }

}
