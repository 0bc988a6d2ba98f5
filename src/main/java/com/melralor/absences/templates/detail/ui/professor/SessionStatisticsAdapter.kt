/*
 * Renders a list of StatisticsItem entries as rows, each with a colour swatch, a label and a
 * percentage. onCreateViewHolder inflates the row layout. onBindViewHolder fills the holder
 * through ViewHolder.bind, then applies theme text styles. The item count is the size of the list
 * given at construction.
 */
package com.melralor.absences.templates.detail.ui.professor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.absences.R
import com.melralor.absences.module.data.StatisticsItem
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources

class SessionStatisticsAdapter(val list: List<StatisticsItem>, private val viewResources: MooViewResources) : RecyclerView.Adapter<SessionStatisticsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.attendance_detail_row_statistics, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        // Styles are reapplied on every bind, after the text is set.
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {

        // A style name missing from the theme leaves that view's current style in place.
        viewResources.theme.getStyle("attendance_detail_statusLabel")?.let {
            holder.statisticsText.setStyle(it)
        }

        viewResources.theme.getStyle("attendance_detail_percentageTagLabel")?.let {
            holder.statisticsPercentage.setStyle(it)
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val statisticsColor: MooShape = itemView.findViewById(R.id.statistics_color)
        val statisticsText: MooText = itemView.findViewById(R.id.statistics_text)
        val statisticsPercentage: MooText = itemView.findViewById(R.id.statistics_percentage)

        fun bind(statisticsItem: StatisticsItem) {

            // A row whose color is null keeps whatever background the swatch view already had.
            statisticsItem.color?.let {
                statisticsColor.setBackgroundColor(MooResources.getColor(it))
            }

            statisticsText.text = statisticsItem.keyLabel
            // Example: a value of 42 displays as "42%".
            statisticsPercentage.text = "${statisticsItem.value}%"
        }
    }
}
