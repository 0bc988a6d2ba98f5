/*
 * Lists the semesters of a transcript, one row per Semester. Each row shows a name, an optional
 * subtitle and a nested vertical list of its subjects driven by TranscriptSubjectsAdapter.
 * onBindViewHolder fills a row with bind and then applies the fragment's theme styles to it, so a
 * reused holder is restyled every time it is bound.
 */
package com.melralor.transcript.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.transcript.R
import com.melralor.transcript.module.data.Semester

class TranscriptSemesterAdapter(val context: Context, val list: List<Semester>, val fragment: MooFragment) : RecyclerView.Adapter<TranscriptSemesterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.transcript_fragment_list_semester, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])

        applyTheme(holder)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val semesterNameText: MooText = itemView.findViewById(R.id.semester_name_text)
        val semesterSubtitleText: MooText = itemView.findViewById(R.id.semester_subtitle_text)
        private val subjectRecyclerView: RecyclerView = itemView.findViewById(R.id.subjects_recycler_view)
        val semesterHolder: ConstraintLayout = itemView.findViewById(R.id.semesterHolder)

        fun bind(semester: Semester) {
            semesterNameText.text = semester.semester
            // INVISIBLE rather than GONE keeps the subtitle's space, so a null or empty subtitle
            // does not shift the row's layout. The text is still assigned in both cases.
            if (semester.semesterSubtitle.isNullOrEmpty()) {
                semesterSubtitleText.visibility = View.INVISIBLE
            } else {
                semesterSubtitleText.visibility = View.VISIBLE
            }
            semesterSubtitleText.text = semester.semesterSubtitle
            // A new layout manager and TranscriptSubjectsAdapter are created on every bind,
            // replacing whatever the reused holder showed before.
            subjectRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            val iml = TranscriptSubjectsAdapter(semester.subjects, fragment)
            subjectRecyclerView.adapter = iml
        }
    }

    /**
     * A style missing from the theme leaves its view unchanged. The header background is set only
     * when its style has a backgroundColor.
     */
    private fun applyTheme(holder: ViewHolder) {
        fragment.theme.getStyle("transcript_list_semesterTitle")?.let {
            holder.semesterNameText.setStyle(it)
        }

        fragment.theme.getStyle("transcript_list_semesterHeaderBg")?.let { style ->
            style.backgroundColor?.let { holder.semesterHolder.setBackgroundColor(it) }
        }

        fragment.theme.getStyle("transcript_list_semesterSubtitle")?.let {
            holder.semesterSubtitleText.setStyle(it)
        }
    }
}
