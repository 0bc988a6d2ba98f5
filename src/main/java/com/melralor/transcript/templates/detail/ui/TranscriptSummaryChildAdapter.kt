/*
 * Shows a list of MoreInfo key/value pairs as themed rows. Each row is inflated from one layout,
 * and bind writes the key and value, aligns both to the start and hides the separator. It then
 * calls applyTheme, which reads named styles from the fragment passed in as context.
 */
package com.melralor.transcript.templates.detail.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.transcript.R

class TranscriptSummaryChildAdapter(val context: TranscriptSummaryFragment, val list: List<MoreInfo>) :
    RecyclerView.Adapter<TranscriptSummaryChildAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.transcript_summary_row_one, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val key: MooText = itemView.findViewById(R.id.title)
        val value: MooText = itemView.findViewById(R.id.subtitle)
        val separator: MooShape = itemView.findViewById(R.id.separator)

        /**
         * The gravity and separator settings are written on every bind, so a recycled row never
         * keeps values set for another item.
         */
        fun bind(moreInfo: MoreInfo) {
            key.text = moreInfo.key
            value.text = moreInfo.value
            key.gravity = Gravity.START
            value.gravity = Gravity.START
            separator.visibility = View.GONE
            // applyTheme runs on every bind. If a style name is missing from the theme, that view
            // keeps whatever style or background it already had.
            applyTheme(this)
        }
    }

    fun applyTheme(holder: ViewHolder) {
        val theme = context.theme
        theme.getStyle("transcript_detail_subBgView")?.let { style ->
            style.backgroundColor?.let {
                // A style with a background colour but no opacity uses 100 as the alpha argument.
                holder.constraint.setBackgroundColor(it.toInt().addAlpha(style.backgroundOpacity ?: 100))
            }
        }
        theme.getStyle("transcript_detail_subBlockKey")?.let {
            holder.key.setStyle(it)
        }
        theme.getStyle("transcript_detail_subBlockValue")?.let {
            holder.value.setStyle(it)
        }
    }
}
