/*
 * Binds a fixed list of MoreInfo entries to transcript_detail2_row_one rows and restyles each row
 * from the fragment's theme on every bind. The holder fields named key and value point at the
 * title and subtitle views. bind therefore puts moreInfo.value into the field called key, and
 * moreInfo.key into the one called value. applyTheme follows the field names, so the entry's value
 * gets the key style. The list cannot be replaced after construction, so new data needs a new
 * adapter.
 */
package com.melralor.transcript.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.transcript.R

/**
 * One grid cell per MoreInfo, value as title and key as subtitle like the parent's rows.
 * isSummaryBlock picks the block styles (cells of a summary block) or the student information
 * styles.
 */
class TranscriptDetail2ChildAdapter(val context: TranscriptDetail2Fragment, val list: List<MoreInfo>, val isSummaryBlock: Boolean) :
    RecyclerView.Adapter<TranscriptDetail2ChildAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.transcript_detail2_row_one, parent, false)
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

        fun bind(moreInfo: MoreInfo) {
            key.text = moreInfo.value
            value.text = moreInfo.key
            // Hidden on every bind, so no cell in this grid ever shows a separator.
            separator.visibility = View.GONE
            applyTheme(this)
        }
    }

    /**
     * Each of the three styles is looked up separately. A missing style leaves that part of the
     * row as the layout made it.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = context.theme
        theme.getStyle(if (isSummaryBlock) "subBgView" else "bgView")?.let { style ->
            style.backgroundColor?.let {
                // The theme's colour is converted with toInt, then addAlpha applies
                // backgroundOpacity. The opacity is taken as 100 when the style leaves it out.
                holder.constraint.setBackgroundColor(it.toInt().addAlpha(style.backgroundOpacity ?: 100))
            }
        }
        theme.getStyle(if (isSummaryBlock) "subBlockKey" else "key")?.let {
            holder.key.setStyle(it)
        }
        theme.getStyle(if (isSummaryBlock) "subBlockValue" else "value")?.let {
            holder.value.setStyle(it)
        }
    }
}
