/*
 * Renders the subjects of one group as rows showing code, name, grade value and up to two optional
 * text lines. Each row's height is scaled by the system font scale once, when the row is created.
 * On bind, the row is filled from its SubjectGrade and styled from the fragment's theme. Clicks
 * are passed to the owning fragment, which must implement OnSubjectGradeItemClick. Some styles are
 * looked up by fixed keys and others by style names carried in the subject and grade data.
 */
package com.melralor.grades.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.templates.OnSubjectGradeItemClick

class SubjectsAdapter(val context: Context, private var mlist: List<SubjectGrade>, private var subjetsFragment: MooFragment) :
    RecyclerView.Adapter<SubjectsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflates the course item layout
        // that is used to hold list item
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.course_item, parent, false)

        val holder = ViewHolder(view)
        // Scaling runs at creation rather than on bind, so a recycled holder is not multiplied
        // again each time it is reused.
        addFontScale(holder)

        return holder
    }

    // scales the item height with the system font scale
    private fun addFontScale(holder: ViewHolder) {
        // Falls back to 1.0 when the fragment has no context, for example while detached, which
        // leaves the inflated height unchanged.
        val fontScale =
            subjetsFragment.context?.resources?.configuration?.fontScale ?: 1.0f

        val currentHeight = holder.courseItemBg.layoutParams.height

        // Example: a 72 px layout height with fontScale 1.3 gives 93.6, which toInt truncates to
        // 93.
        val newHeight = currentHeight * fontScale
        holder.courseItemBg.layoutParams.height = newHeight.toInt()
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mlist[position]
        holder.subjectCode.text = item.subjectContext.displayCode
        holder.subjectName.text = item.subjectContext.name
        // An optional line is hidden when its text is null, empty or blank. Both visibility
        // branches are set explicitly because a recycled holder keeps the previous row's
        // visibility.
        if (item.grade?.optionalTextValue1.isNullOrBlank()) {
            holder.subText.visibility = View.GONE
        } else {
            holder.subText.visibility = View.VISIBLE
            holder.subText.text = item.grade?.optionalTextValue1
        }
        if (item.grade?.optionalTextLabel1.isNullOrBlank()) {
            holder.subText1.visibility = View.GONE
        } else {
            holder.subText1.visibility = View.VISIBLE
            holder.subText1.text = item.grade?.optionalTextLabel1
        }
        // A missing grade or grade value shows an empty score, which clears any text left from a
        // previous row.
        holder.gradeScore.text = item.grade?.grade?.value ?: ""

        // The listener is replaced on every bind so it captures this row's item. The cast throws
        // ClassCastException if the fragment does not implement OnSubjectGradeItemClick.
        holder.courseItemBg.setOnClickListener {
            (subjetsFragment as OnSubjectGradeItemClick).onGradeItemClickListener(item)
        }
        applyTheme( holder, item)
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subjectCode: MooText = itemView.findViewById(R.id.subject_code)
        val subjectName: MooText = itemView.findViewById(R.id.subject_name)
        val subText: MooText = itemView.findViewById(R.id.sub_text)
        val subText1: MooText = itemView.findViewById(R.id.sub_text1)
        val gradeScore: MooText = itemView.findViewById(R.id.grade_score)
        val gradeUnderline: MooShape = itemView.findViewById(R.id.grade_underline)
        val courseItemBg: ConstraintLayout = itemView.findViewById(R.id.course_item_bg)
        val separator : MooShape = itemView.findViewById(R.id.separator)
    }

    fun applyTheme(holder: ViewHolder, subjectGrade: SubjectGrade) {
        val theme = subjetsFragment.theme
        // The separator's style name comes from the subject's own data; a name the theme does not
        // know skips setStyle.
        theme.getStyle(subjectGrade.subjectContext.style)?.let {
            holder.separator.setStyle(it)
        }
        // The underline is styled only when the grade carries a style name; otherwise it keeps its
        // current style.
        if (subjectGrade.grade?.grade?.style != null) {
            theme.getStyle(subjectGrade.grade.grade.style)?.let {
                holder.gradeUnderline.setStyle(it)
            }
        }
        theme.getStyle("courseGradeValue")?.let {
            holder.gradeScore.setStyle(it)
        }
        theme.getStyle("courseTitle")?.let {
            holder.subjectName.setStyle(it)
        }
        theme.getStyle1("courseCodeTitle")?.let {
            holder.subjectCode.setStyle(it)
        }
        // Both optional text lines use the same courseText style.
        theme.getStyle("courseText")?.let {
            holder.subText.setStyle(it)
        }
        theme.getStyle("courseText")?.let {
            holder.subText1.setStyle(it)
        }
    }
}
