/*
 * Shows a transcript summary as one flat scrolling list: student-information rows come first, then
 * summary blocks that each hold a nested list. setTranscriptSummaryData flattens a SummaryData
 * into list and records the section sizes in companion fields. getItemViewType picks a cell type
 * from each item's runtime class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder and binds it. Each bind then styles its views with named
 * styles from the fragment's theme.
 */
package com.melralor.transcript.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.transcript.R
import com.melralor.transcript.module.data.StudentInformation
import com.melralor.transcript.module.data.SummaryData
import com.melralor.transcript.module.data.SummaryInfoDetail

class TranscriptSummaryParentAdapter(
    val context: TranscriptSummaryFragment,
    var list: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        var TAG = "TranscriptSummaryParentAdapter"
            private set
        /**
         * getItemViewType returns these values and onCreateViewHolder matches on them: 0 selects a
         * student row and 1 a summary block.
         */
        val CELLTYPE_ONE = 0
        var CELLTYPE_TWO = 1
            private set
        /**
         * This count lives in the companion, so every instance of this adapter shares it. Only
         * setTranscriptSummaryData writes it, so a list passed through the constructor keeps the
         * last value set, starting at 0.
         */
        var studentInformationListSize = 0
        var summaryInfoListSize = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CELLTYPE_ONE -> {
                ViewHolderCellOne(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.transcript_summary_row_one, parent, false)
                )
            }
            CELLTYPE_TWO -> {
                ViewHolderCellTwo(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.transcript_summary_row_two, parent, false)
                )
            }
            else -> throw MooException("$TAG - Error to create the ViewHolder on ")
        }
    }

    /**
     * Replaces the whole list, with student entries first and summary entries after them. For
     * example, 3 student entries and 2 summary entries give 5 rows: student rows at positions 0 to
     * 2 and summary blocks at 3 and 4. The separator is hidden at position 2.
     */
    fun setTranscriptSummaryData(data: SummaryData) {
        studentInformationListSize = data.studentInformation.size
        summaryInfoListSize = data.summaryInfo.size

        mutableListOf<Any>().apply {
            this.addAll(data.studentInformation)
            this.addAll(data.summaryInfo)
            // Assigns to the outer adapter's list; a bare "list" here would not name the adapter's
            // property.
            this@TranscriptSummaryParentAdapter.list = this.toList()
        }

        // The list is swapped wholesale, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]

        // The cast holds because getItemViewType chose the holder type from this same item. Items
        // of any other type bind nothing here, though getItemViewType throws for them first.
        if (item is StudentInformation) {
            (holder as ViewHolderCellOne).bind(item, position)
        } else if (item is SummaryInfoDetail) {
            (holder as ViewHolderCellTwo).bind(item)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = list[position]

        return if (item is StudentInformation) {
            CELLTYPE_ONE
        } else if (item is SummaryInfoDetail) {
            CELLTYPE_TWO
        } else {
            // The adapter fails fast on unknown item types instead of showing an empty row.
            throw MooException("$TAG - Error to cast the view type")
        }
    }

    inner class ViewHolderCellOne(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val key: MooText = itemView.findViewById(R.id.title)
        val value: MooText = itemView.findViewById(R.id.subtitle)
        val separator: MooShape = itemView.findViewById(R.id.separator)

        fun bind(studentInformation: StudentInformation, position: Int) {
            key.text = studentInformation.key
            value.text = studentInformation.value

            // Hide the separator line in the last item.
            separator.visibility =
                if (position == (studentInformationListSize - 1)) View.GONE else View.VISIBLE

            // The theme is applied again on every bind, so each recycled holder gets the same
            // styling.
            applyThemeCellOne(this)
        }
    }

    /**
     * Each style is looked up by name, and a missing style leaves that view as inflated. The row
     * background changes only when the style has a backgroundColor. backgroundOpacity falls back
     * to 100 when it is null.
     */
    fun applyThemeCellOne(holder: ViewHolderCellOne) {

        context.theme.apply {
            getStyle("transcript_detail_bgView")?.also {
                it.backgroundColor?.also { color ->
                    val transparency = it.backgroundOpacity ?: 100
                    with(holder) {
                        constraint.setBackgroundColor(color.addAlpha(transparency))
                    }
                }
            }

            getStyle("transcript_detail_key")?.also {
                holder.key.setStyle(it)
            }

            getStyle("transcript_detail_value")?.also {
                holder.value.setStyle(it)
            }

            getStyle("transcript_detail_separator")?.also {
                holder.separator.setStyle(it)
            }
        }
    }

    inner class ViewHolderCellTwo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        val headerLayout: LinearLayout = itemView.findViewById(R.id.header_layout)
        val key: MooText = itemView.findViewById(R.id.key)
        val value: MooText = itemView.findViewById(R.id.value)

        fun bind(summaryInfo: SummaryInfoDetail) {
            this.key.text = summaryInfo.key
            this.value.text = summaryInfo.value

            val listMoreInfo: List<MoreInfo> = summaryInfo.list
            this.recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            // A new layout manager and child adapter are built on each bind, so a recycled holder
            // shows the nested list of its current item.
            this.recyclerView.adapter = TranscriptSummaryChildAdapter(context, listMoreInfo)

            applyThemeCellTwo(this)
        }
    }

    fun applyThemeCellTwo(holder: ViewHolderCellTwo) {
        context.theme.apply {
            // Unlike cell one, once this style exists the header background is always set, whether
            // or not it has a color.
            getStyle("transcript_detail_blockHeaderBg")?.also {
                // Without a background color the header becomes transparent
                val color = it.backgroundColor?.let { backgroundColor ->
                    val transparency = it.backgroundOpacity ?: 100
                    backgroundColor.addAlpha(transparency)
                } ?: 0
                holder.headerLayout.setBackgroundColor(color)
            }

            // The header key and value are styled apart from the header background, each only when
            // its own style exists.
            getStyle("transcript_detail_blockHeaderKey")?.also {
                holder.key.setStyle(it)
            }

            getStyle("transcript_detail_blockHeaderValue")?.also {
                holder.value.setStyle(it)
            }
        }
    }
}
