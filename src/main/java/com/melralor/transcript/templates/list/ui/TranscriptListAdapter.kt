/*
 * Shows a transcript as a vertical list of at most two rows: an optional summary card followed by
 * one row holding the semesters. setTranscriptData replaces the backing list and rebinds
 * everything. getItemViewType maps each item's runtime class to SUMMARY or SEMESTER,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The summary row
 * nests a SummaryAdapter grid and sends its taps to the shared TranscripContract, while the
 * semester row nests a TranscriptSemesterAdapter. Theme styles from the fragment are applied to
 * the summary row on each bind.
 */
package com.melralor.transcript.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.setAllOnClickListener
import com.melralor.transcript.R
import com.melralor.transcript.module.data.ProgramData
import com.melralor.transcript.module.data.SemesterData
import com.melralor.transcript.module.data.Summary
import com.melralor.transcript.templates.TranscripContract

/**
 * isSummary chooses between two summary card layouts: a two-column one with a go-to-summary link,
 * or a three-column one without it. The list may hold only Summary and SemesterData items, because
 * any other type makes getItemViewType throw.
 */
class TranscriptListAdapter(
        val isSummary: Boolean,
        val context: Context,
        var list: List<Any>,
        val fragment: MooFragment,
        val contract: TranscripContract
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * SUMMARY and SEMESTER are the view-type codes that getItemViewType returns and
     * onCreateViewHolder consumes; TAG prefixes exception messages.
     */
    companion object {
        const val TAG = "TranscriptListAdapter"
        const val SUMMARY = 0
        const val SEMESTER = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the two constants throws MooException, so this switch and
        // getItemViewType must stay in step.
        when (viewType) {
            SUMMARY -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.transcript_fragment_list_row_summary, parent, false)

                return ViewHolderSummary(view)
            }
            SEMESTER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.transcript_fragment_list_row_subjects, parent, false)

                return ViewHolderSemester(view)
            }
            else -> throw MooException("$TAG - Error to create the ViewHolder on ")
        }
    }

    /**
     * Rebuilds the list from scratch. When summary.summaryInfo is empty the summary row is dropped
     * and the list is [semesters], one item; otherwise it is [summary, semesters], two items.
     * notifyDataSetChanged then rebinds every row, since no finer change is computed.
     */
    fun setTranscriptData(programData: ProgramData) {
        list = if (programData.summary.summaryInfo.isEmpty()) {
            listOf(programData.semesters)
        } else {
            listOf(programData.summary, programData.semesters)
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val anyObject = list[position]

        // The cast relies on getItemViewType having chosen SUMMARY for this same position, so
        // onCreateViewHolder built a ViewHolderSummary here.
        if (anyObject is Summary) {
            val holderSummary = holder as ViewHolderSummary
            holderSummary.bind(anyObject)

            // The more-info tap handler is set only when the summary carries info, which matches
            // bind showing the block only in that case.
            anyObject.info?.let { info ->
                holderSummary.moreInfoBlock.setOnClickListener {
                    contract.openMoreInfo(info)
                }
            }

            // One handler is given to the whole gotoSummaryGroup, and it asks the contract to open
            // the full summary.
            holderSummary.gotoSummaryGroup.setAllOnClickListener(View.OnClickListener {
                goToSummary()
            })

            // Styling runs on every bind of a summary row; semester rows are styled inside
            // TranscriptSemesterAdapter instead.
            applyThemeSummary(holderSummary, fragment)
        } else if (anyObject is SemesterData) {
            (holder as ViewHolderSemester).bind(anyObject)
        }
    }

    private fun goToSummary() = contract.goToSummary()

    override fun getItemViewType(position: Int): Int {
        val anyObject = list[position]

        return when (anyObject) {
            is Summary -> SUMMARY
            is SemesterData -> SEMESTER
            else -> throw MooException("$TAG - Error to cast the view type")
        }
    }

    /**
     * bind first sets every optional part to GONE (GPA, info block, link, divider), so a reused
     * holder never keeps the GPA, info or link of a previous Summary.
     */
    inner class ViewHolderSummary(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val gpaText: MooText = itemView.findViewById(R.id.gpa_text)
        val infoText: MooText = itemView.findViewById(R.id.info_text)
        private val infoImage: MooImage = itemView.findViewById(R.id.info_image)
        private val recyclerViewSumary: RecyclerView = itemView.findViewById(R.id.recycler_view_summary)
        val goToSummaryText: MooText = itemView.findViewById(R.id.go_to_summary_text)
        private val goToSummaryImage: MooImage = itemView.findViewById(R.id.go_to_summary_image)
        val summaryCardView: CardView = itemView.findViewById(R.id.summary_card_view)
        val moreInfoBlock: LinearLayout = itemView.findViewById(R.id.more_info_block)
        val divider: MooShape = itemView.findViewById(R.id.divider)
        private val guideLineStart: Guideline = itemView.findViewById(R.id.guideline_start)
        val gotoSummaryGroup: Group = itemView.findViewById(R.id.group2)

        fun bind(summary: Summary) {
            gpaText.visibility = View.GONE
            moreInfoBlock.visibility = View.GONE

            summary.info?.let {
                infoImage.setImage(fragment.getImage("infoicon"))
                infoText.text = fragment.getString("info")

                moreInfoBlock.visibility = View.VISIBLE
            }

            summary.gpa?.let {
                gpaText.text = it
                gpaText.visibility = View.VISIBLE
            }

            goToSummaryText.visibility = View.GONE
            goToSummaryImage.visibility = View.GONE
            divider.visibility = View.GONE


            // Example: with isSummary true the start guideline sits at 70% of the width and
            // summary items flow in 2 columns beside the visible link. With false the guideline
            // moves to 100% and 3 columns fill the row.
            if (isSummary) {
                guideLineStart.setGuidelinePercent(.7f)
                recyclerViewSumary.layoutManager = GridLayoutManager(context, 2)

                goToSummaryText.text = fragment.getString("goToSummary")
                goToSummaryImage.setImage(fragment.getImage("arrowright"))

                divider.visibility = View.VISIBLE
                goToSummaryText.visibility = View.VISIBLE
                goToSummaryImage.visibility = View.VISIBLE
            } else {
                guideLineStart.setGuidelinePercent(1f)
                recyclerViewSumary.layoutManager = GridLayoutManager(context, 3)
            }

            // A fresh SummaryAdapter is attached on each bind, so the grid always shows this
            // Summary's summaryInfo.
            val summaryAdapter = SummaryAdapter(
                    context,
                    summary.summaryInfo,
                    fragment
            )
            recyclerViewSumary.adapter = summaryAdapter
        }
    }

    inner class ViewHolderSemester(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recyclerViewSubjects: RecyclerView = itemView.findViewById(R.id.subjects_recycler_view)

        /**
         * The layout manager and TranscriptSemesterAdapter are recreated on each bind, and they
         * feed semesterData.semesters into the nested vertical list.
         */
        fun bind(semesterData: SemesterData) {
            recyclerViewSubjects.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val semesterAdapter = TranscriptSemesterAdapter(
                    context,
                    semesterData.semesters,
                    fragment
            )
            recyclerViewSubjects.adapter = semesterAdapter
        }
    }

    /**
     * Each style lookup is optional, so a style absent from the theme leaves that view as
     * inflated. The card background changes only when its style defines backgroundColor.
     */
    private fun applyThemeSummary(holder: ViewHolderSummary, fragment: MooFragment) {
        fragment.theme.getStyle("transcript_list_gpaSummary")?.let {
            holder.gpaText.setStyle(it)
        }

        fragment.theme.getStyle("transcript_list_info")?.let {
            holder.infoText.setStyle(it)
        }

        fragment.theme.getStyle("transcript_list_gpaSummaryBGView")?.let { style ->
            style.backgroundColor?.let { holder.summaryCardView.setCardBackgroundColor(it) }
        }

        fragment.theme.getStyle("transcript_list_gpaSummarySeparatorView")?.let {
            holder.divider.setStyle(it)
        }

        fragment.theme.getStyle("transcript_list_gpaSummaryGoToButton")?.let {
            holder.goToSummaryText.setStyle(it)
        }
    }
}
