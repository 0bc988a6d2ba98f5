/*
 * Fills rows of the subjects_list_row layout from a list of Subject items, showing each subject's
 * name and display code styled from the theme. Row height is scaled by the system font scale once,
 * when a holder is created. A tap on a row is passed back to the fragment, which must implement
 * OnSubjectClick or the cast throws.
 */
package com.melralor.subjects.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.subjects.R
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.templates.OnSubjectClick

internal class SubjectListChildAdapter(
    private var mItems: List<Subject>,
    private val subjectListFragment: SubjectListFragment,
    private val theme: MooTheme
) : RecyclerView.Adapter<SubjectListChildAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vh = ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.subjects_list_row, parent, false
            )
        )
        // Scaling here rather than in onBindViewHolder keeps a reused holder from being scaled
        // again on every bind.
        addFontScale(vh)
        return vh
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    // Scales the row height by the system font scale
    private fun addFontScale(holders: Any?) {
        // Falls back to 1, leaving the height unchanged, when the fragment has no context.
        val fontScale = subjectListFragment.context?.resources?.configuration?.fontScale ?: 1f

        (holders as ViewHolder).let {
            // toInt truncates, so a 75 px row at font scale 1.15 becomes 86 px.
            it.subjectItemBg.layoutParams.height = (fontScale * it.subjectItemBg.layoutParams.height).toInt()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sub = mItems[position]
        holder.subjectName.text = sub.subjectContext.name
        holder.subjectCode.text = sub.subjectContext.displayCode
        // The listener is set on every bind so a reused row reports its current subject.
        holder.subjectItemBg.setOnClickListener {
            (subjectListFragment as OnSubjectClick).subjectClick(sub)
        }
        applyTheme(sub, holder)
    }

    private fun applyTheme(sub: Subject, holder: SubjectListChildAdapter.ViewHolder) {
        // When the theme has no style for a key, the view keeps the style it already had.
        theme.getStyle(sub.subjectContext.style)?.let {
            holder.separator.style = it
        }
        theme.getStyle("subjects_list_courseTitle")?.let {
            holder.subjectName.style = it
        }
        theme.getStyle("subjects_list_courseCodeTitle")?.let {
            holder.subjectCode.style = it
        }
    }

    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subjectName: MooText = itemView.findViewById(R.id.subject_name)
        val subjectCode: MooText = itemView.findViewById(R.id.subject_code)
        val subjectItemBg: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val separator: MooShape = itemView.findViewById(R.id.separator)
    }
}
