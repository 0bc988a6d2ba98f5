/*
 * Fills a RecyclerView with key/value summary rows. Each SummaryInfo at a position is written into
 * the two MooText views of an inflated row. The owning fragment's theme styles are then applied to
 * those views.
 */
package com.melralor.transcript.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.transcript.R
import com.melralor.transcript.module.data.SummaryInfo

internal class SummaryAdapter(
    val context: Context,
    val list: List<SummaryInfo>,
    private val fragment: MooFragment
): RecyclerView.Adapter<SummaryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.transcript_fragment_list_summary_grid_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val summaryInfo = list[position]
        holder.bind(summaryInfo)
        // Styles are applied on every bind, so a recycled holder always gets them again.
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        val keyStyle = fragment.theme.getStyle("transcript_list_gpaSummaryKey")
        // A missing style leaves the view's current style as it is rather than resetting it.
        if (keyStyle != null) {
            holder.summaryKeyText.setStyle(keyStyle)
        }

        val valueStyle = fragment.theme.getStyle("transcript_list_gpaSummaryValue")
        if (valueStyle != null) {
            holder.summaryValueText.setStyle(valueStyle)
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, so bind only sets text.
         */
        val summaryKeyText: MooText = itemView.findViewById(R.id.summary_key_text)
        val summaryValueText: MooText = itemView.findViewById(R.id.summary_value_text)

        fun bind(summaryInfo: SummaryInfo) {
            summaryKeyText.text = summaryInfo.key
            summaryValueText.text = summaryInfo.value
        }
    }
}
