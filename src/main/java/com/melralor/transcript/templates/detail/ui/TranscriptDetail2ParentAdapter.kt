/*
 * Shows the transcript detail screen as one vertical list that mixes three kinds of rows: a
 * key/value row for StudentInformation, a two-column grid for StudentInformation2, and a summary
 * block with header, grid and optional footer for SummaryInfoDetail. setTranscriptSummaryData
 * flattens a SummaryData into the item list. getItemViewType picks a cell type from each item's
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder
 * back to that cell. TranscriptDetail2ChildAdapter fills the nested grids, and each cell takes its
 * colors and text styles from named styles in the fragment's theme.
 */
package com.melralor.transcript.templates.detail.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.transcript.R
import com.melralor.transcript.module.data.StudentInformation
import com.melralor.transcript.module.data.StudentInformation2
import com.melralor.transcript.module.data.SummaryData
import com.melralor.transcript.module.data.SummaryInfoDetail

/**
 * The list may hold only the three item classes handled below, because getItemViewType throws on
 * any other class as soon as that row is laid out.
 */
class TranscriptDetail2ParentAdapter(val context: TranscriptDetail2Fragment, var list: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These ints must agree in getItemViewType and onCreateViewHolder. CELLTYPE_TWO is the
         * summary block and CELLTYPE_THREE is the StudentInformation2 grid, so the numbering does
         * not follow row order.
         */
        val CELLTYPE_ONE = 0
        val CELLTYPE_TWO = 1
        val CELLTYPE_THREE = 2
        val TAG = "TranscriptSummaryParentAdapter"
        /**
         * These counts live in the companion object, so every adapter instance shares them and
         * each setTranscriptSummaryData call overwrites them.
         */
        var studentInformationListSize = 0
        var summaryInfoListSize = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CELLTYPE_ONE -> {
                ViewHolderCellOne(LayoutInflater.from(parent.context).inflate(R.layout.transcript_detail2_row_one, parent, false))
            }

            CELLTYPE_TWO -> {
                ViewHolderCellTwo(LayoutInflater.from(parent.context).inflate(R.layout.transcript_detail2_row_two, parent, false))
            }

            CELLTYPE_THREE -> {
                ViewHolderCellThree(
                    LayoutInflater.from(parent.context).inflate(R.layout.transcript_detail2_row_three, parent, false)
                )
            }
            else -> throw MooException("$TAG - Error to create the ViewHolder on ")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTranscriptSummaryData(data: SummaryData) {
        studentInformationListSize = data.studentInformation.size
        summaryInfoListSize = data.summaryInfo.size
        // Row order is fixed: all student information rows first, then the StudentInformation2
        // items when that list is non-null, then the summary blocks. For example, 3, 1 and 2 items
        // give 6 rows, with the summaries at positions 4 and 5.
        val list = mutableListOf<Any>()
        list.addAll(data.studentInformation)
        data.studentInformation2?.let { list.addAll(it) }
        list.addAll(data.summaryInfo)
        // A read-only copy replaces the whole list, and notifyDataSetChanged then redraws every
        // row because no diff is computed.
        this.list = list.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // Each cast holds only because getItemViewType maps the same class to the holder created
        // for it. Changing one mapping without the other makes the cast throw a
        // ClassCastException.
        when (item) {
            is StudentInformation -> {
                (holder as ViewHolderCellOne).bind(item, position)
            }

            is StudentInformation2 -> {
                (holder as ViewHolderCellThree).bind(item)
            }

            is SummaryInfoDetail -> {
                (holder as ViewHolderCellTwo).bind(item)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        when (item) {
            is StudentInformation -> {
                return CELLTYPE_ONE
            }

            is StudentInformation2 -> {
                return CELLTYPE_THREE
            }

            is SummaryInfoDetail -> {
                return CELLTYPE_TWO
            }

            else -> {
                // Any object of another class ends up here, so the adapter fails rather than
                // showing an empty row.
                throw MooException("$TAG - Error to cast the view type")
            }
        }
    }

    inner class ViewHolderCellOne(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val key: MooText = itemView.findViewById(R.id.title)
        val value: MooText = itemView.findViewById(R.id.subtitle)
        val separator: MooShape = itemView.findViewById(R.id.separator)

        fun bind(studentInformation: StudentInformation, position: Int) {
            key.text = studentInformation.value
            value.text = studentInformation.key
            studentInformationListSize - 1
            applyThemeCellOne(this)
        }
    }

    inner class ViewHolderCellTwo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        val headerLayout: ConstraintLayout = itemView.findViewById(R.id.header_layout)
        val footerLayout: LinearLayout = itemView.findViewById(R.id.footer_layout)
        val key: MooText = itemView.findViewById(R.id.key)
        val keyFooter: MooText = itemView.findViewById(R.id.keyfooter)
        val value: MooText = itemView.findViewById(R.id.value)
        val valueFooter: MooText = itemView.findViewById(R.id.valuefooter)

        fun bind(summaryInfo: SummaryInfoDetail) {
            key.text = summaryInfo.key
            value.text = summaryInfo.value
            // Footer visibility is set on every bind because holders are recycled. Without the
            // GONE branch, a block with no footer would keep the footer of the row this holder
            // showed before.
            summaryInfo.footer?.let {
                footerLayout.visibility = View.VISIBLE
                keyFooter.text = it.key
                valueFooter.text = it.value
            } ?: run {
                footerLayout.visibility = View.GONE
            }
            val list = summaryInfo.list
            // Each bind creates a new two-column layout manager and a new child adapter, replacing
            // whatever the recycled holder had.
            val gridLayoutManager = GridLayoutManager(
                itemView.context, 2, LinearLayoutManager.VERTICAL, false
            )
            recyclerView.layoutManager = gridLayoutManager
            // With an odd item count, the last item spans both columns so it fills its own row.
            // For 5 items, positions 0 to 3 take one column each and position 4 takes two. For 4
            // items, every item takes one column.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (summaryInfo.list.size % 2 == 0) {
                        1
                    } else {
                        if (position == summaryInfo.list.size - 1) {
                            2
                        } else {
                            1
                        }
                    }
                }
            }
            val adapter = TranscriptDetail2ChildAdapter(context, list, true)
            recyclerView.adapter = adapter
            // The grid is hidden when the summary has no items, which leaves only the header and,
            // if present, the footer.
            recyclerView.visibility =
                if (summaryInfo.list.isNullOrEmpty()) View.GONE else View.VISIBLE
            applyThemeCellTwo(this)
        }
    }

    inner class ViewHolderCellThree(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerViewStudentInfo)

        fun bind(studentInformation2: StudentInformation2) {
            val list = studentInformation2.list
            val gridLayoutManager = GridLayoutManager(
                itemView.context, 2, LinearLayoutManager.VERTICAL, false
            )
            recyclerView.layoutManager = gridLayoutManager
            // Same span rule as the summary grid: the last item of an odd-length list spans both
            // columns.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (studentInformation2.list.size % 2 == 0) {
                        1
                    } else {
                        if (position == studentInformation2.list.size - 1) {
                            2
                        } else {
                            1
                        }
                    }
                }
            }
            // Unlike the summary block, this grid is never hidden when its list is empty. The
            // child adapter also gets false here where the summary block passes true.
            val adapter = TranscriptDetail2ChildAdapter(context, list, false)
            recyclerView.adapter = adapter
        }
    }

    /**
     * Each style is applied only when the theme defines it. A missing style leaves the view with
     * whatever styling the layout or an earlier bind of this recycled holder gave it.
     */
    fun applyThemeCellOne(holder: ViewHolderCellOne) {
        // Here the fragment is cast to MooFragment to reach theme, while applyThemeCellTwo reads
        // theme from context directly.
        val theme = (context as MooFragment).theme
        //Background
        theme.getStyle("bgView")?.let {
            // The color is applied only when the style has one. Opacity defaults to 100 when
            // absent and is passed to addAlpha together with the color.
            it.backgroundColor?.toInt()?.let { bgColor ->
                holder.constraint.setBackgroundColor(
                    bgColor.addAlpha(
                        it.backgroundOpacity ?: 100
                    )
                )
            }
        }
        //Title
        theme.getStyle("key")?.let {
            holder.key.setStyle(it)
        }
        //Subtitle
        theme.getStyle("value")?.let {
            holder.value.setStyle(it)
        }
        //Separator
        theme.getStyle("separator")?.let {
            holder.separator.setStyle(it)
        }
    }

    fun applyThemeCellTwo(holder: ViewHolderCellTwo) {
        val theme = context.theme
        //Title Background
        theme.getStyle("blockHeaderBg")?.let {
            // When the style exists but has no color, 0 is set, which Android treats as a fully
            // transparent background.
            holder.headerLayout.setBackgroundColor(
                it.backgroundColor?.addAlpha(it.backgroundOpacity ?: 100) ?: 0
            )
        }
        //Title key
        theme.getStyle("blockHeaderKey")?.let {
            holder.key.setStyle(it)
        }
        //Title value
        theme.getStyle("blockHeaderValue")?.let {
            holder.value.setStyle(it)
        }
        //Footer Background
        theme.getStyle("blockFooterBg")?.let {
            // The footer background follows the same rule as the header: the color is set with its
            // opacity, or set to transparent 0 when the style has no color.
            holder.footerLayout.setBackgroundColor(
                it.backgroundColor?.addAlpha(it.backgroundOpacity ?: 100) ?: 0
            )
        }
        //Footer key
        theme.getStyle("blockFooterKey")?.let {
            holder.keyFooter.setStyle(it)
        }
        //Footer value
        theme.getStyle("blockFooterValue")?.let {
            holder.valueFooter.setStyle(it)
        }
    }
}
