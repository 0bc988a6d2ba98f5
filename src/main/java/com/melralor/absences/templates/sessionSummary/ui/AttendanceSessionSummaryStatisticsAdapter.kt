/*
 * Shows StatisticsItem entries as RecyclerView rows, each with a colour swatch, a label and a
 * value, and styles the two text views from the fragment's theme. onCreateViewHolder inflates the
 * row, and the ViewHolder looks up its three views once. onBindViewHolder fills them through bid
 * and then calls applyTheme.
 */
package com.melralor.absences.templates.sessionSummary.ui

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

class AttendanceSessionSummaryStatisticsAdapter(
    val list: List<StatisticsItem>,
    private val fragment: MooFragment
) :
    RecyclerView.Adapter<AttendanceSessionSummaryStatisticsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.session_summary_row_statistics, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bid(list[position])
        // Styles are applied on every bind, after the data, so a recycled holder gets them again
        // whatever row it held before.
        applyTheme(holder, fragment)
    }

    private fun applyTheme(holder: ViewHolder, fragment: MooFragment) {
        val statusLabelStyle = fragment.theme.getStyle("statusLabel")
        // If the theme has no style under this key, the text view keeps whatever style it already
        // had.
        statusLabelStyle?.let { holder.statisticsText.setStyle(it) }
        val studentCountLabelStyle = fragment.theme.getStyle("studentCountLabel")
        studentCountLabelStyle?.let { holder.statisticsPercentage.setStyle(it) }
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val statisticsColor: MooShape = itemView.findViewById(R.id.statistics_color)
        val statisticsText: MooText = itemView.findViewById(R.id.statistics_text)
        val statisticsPercentage: MooText = itemView.findViewById(R.id.statistics_percentage)


        fun bid(statisticsItem: StatisticsItem) {
            // A null colour leaves the swatch background unchanged.
            statisticsItem.color?.let { statisticsColor.setBackgroundColor(MooResources.getColor(it)) }
            statisticsText.setText(statisticsItem.keyLabel)
            // The value is turned into text through a string template, whatever its type.
            statisticsPercentage.setText("${statisticsItem.value}")

        }
    }
}
