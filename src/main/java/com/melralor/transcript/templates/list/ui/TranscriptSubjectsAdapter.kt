/*
 * Binds a list of Subject rows into a RecyclerView and lets a row open a dialog with that
 * subject's extra info. onCreateViewHolder inflates one row layout per holder. onBindViewHolder
 * fills the texts through ViewHolder.bind, shows or hides the more-options button, wires its click
 * to showMoreDetail, then styles the row with applyTheme. Images, strings and theme styles all
 * come from the host fragment given at construction.
 */
package com.melralor.transcript.templates.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.transcript.R
import com.melralor.transcript.module.data.Subject

class TranscriptSubjectsAdapter(
    val list: List<Subject>,
    val fragment: MooFragment,
) : RecyclerView.Adapter<TranscriptSubjectsAdapter.ViewHolder>() {

    /**
     * Looks up every row view once when the holder is created, so binding a recycled row only has
     * to set values.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val subjectCardView: CardView = itemView.findViewById(R.id.subject_card_view)
        val subjectNameText: MooText = itemView.findViewById(R.id.subject_name_text)
        val subjectCodeText: MooText = itemView.findViewById(R.id.subject_code_text)
        val subjectSubtitleText: MooText = itemView.findViewById(R.id.subject_subtitle_text)
        val finalGradeText: MooText = itemView.findViewById(R.id.final_grade_text)
        val subjectCategoryColor: MooShape = itemView.findViewById(R.id.subject_category_color)
        private val moreOptionImage: MooImage = itemView.findViewById(R.id.more_option_image)
        val moreOptionButton: LinearLayout = itemView.findViewById(R.id.more_option_button)

        /**
         * Each optional text is hidden when blank, and otherwise filled and made visible again.
         * Both states are set because a recycled row may still carry the visibility left by an
         * earlier subject. For example, a subject with code "" hides the code line even if the row
         * last showed one.
         */
        fun bind(subject: Subject) {
            if (subject.name.isBlank()) {
                subjectNameText.visibility = View.GONE
            } else {
                subjectNameText.text = subject.name
                subjectNameText.visibility = View.VISIBLE
            }

            if (subject.code.isBlank()) {
                subjectCodeText.visibility = View.GONE
            } else {
                subjectCodeText.text = subject.code
                subjectCodeText.visibility = View.VISIBLE
            }

            // The subtitle may be null as well as blank, and both cases hide it.
            if (subject.subjectSubtitle.isNullOrBlank()) {
                subjectSubtitleText.visibility = View.GONE
            } else {
                subjectSubtitleText.text = subject.subjectSubtitle
                subjectSubtitleText.visibility = View.VISIBLE
            }

            // The grade text is always set, with no blank check.
            finalGradeText.text = subject.grade.value

            // The icon is fetched from the fragment under the key threedot on every bind.
            moreOptionImage.setImage(fragment.getImage("threedot"))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.transcript_fragment_list_subject_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * The row count follows the list given at construction.
     */
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])

        // The button appears only when moreInfo holds at least one entry; null and empty both hide
        // it.
        if (list[position].moreInfo.isNullOrEmpty()) {
            holder.moreOptionButton.visibility = View.GONE
        } else {
            holder.moreOptionButton.visibility = View.VISIBLE
        }

        // The click handler is replaced on every bind, so a reused row opens the detail for the
        // subject it was last bound to.
        holder.moreOptionButton.setOnClickListener {
            showMoreDetail(list[position])
        }

        // Styling runs last, after the texts and visibility are set.
        applyTheme(holder, list[position])
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it builds the dialog's arguments:
     * a title string, and the subject's moreInfo copied into an ArrayList, which stays empty when
     * moreInfo is null.
     */
    private fun showMoreDetail(subject: Subject) {
        fragment.activity?.supportFragmentManager?.let { fragmentManager ->
            val fragment = MoreDetailDialogFragment(fragment)
            val bundle = Bundle().apply {
                putString("title", this@TranscriptSubjectsAdapter.fragment.getString("moreDetailTitle"))
                putSerializable("map", ArrayList<MoreInfo>().apply {
                    subject.moreInfo?.let {
                        addAll(it)
                    }
                })
            }
            // The arguments are attached before show is called.
            fragment.arguments = bundle
            fragment.show(
                fragmentManager, "attendance_detail_more_info"
            )
        }
    }

    /**
     * Each style is looked up by a fixed theme key and applied only when the theme returns one; a
     * missing key leaves that view as it is.
     */
    private fun applyTheme(viewHolder: ViewHolder, subject: Subject) {
        fragment.theme.getStyle("transcript_list_gradeBGView")?.apply {
            // A style without a background color exits the apply block, so the card keeps its
            // current color.
            viewHolder.subjectCardView.setCardBackgroundColor(backgroundColor?.toInt() ?: return@apply)
        }
        fragment.theme.getStyle("transcript_list_courseTitle")?.let {
            viewHolder.subjectNameText.setStyle(it)
        }
        fragment.theme.getStyle("transcript_list_courseCode")?.let {
            viewHolder.subjectCodeText.setStyle(it)
        }
        fragment.theme.getStyle("transcript_list_courseSubtitle")?.let {
            viewHolder.subjectSubtitleText.setStyle(it)
        }
        fragment.theme.getStyle("transcript_list_gradeValue")?.let {
            viewHolder.finalGradeText.setStyle(it)
        }
        subject.grade.style
        // The key for the category marker's style comes from the subject's grade, so each grade
        // can map to its own theme style. The lookup result is passed on even when it is null.
        viewHolder.subjectCategoryColor.setStyle(fragment.theme.getStyle(subject.grade.style))
    }
}
