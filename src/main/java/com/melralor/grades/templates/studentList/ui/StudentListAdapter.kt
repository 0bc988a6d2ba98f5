/*
 * Binds students to RecyclerView rows that show a photo, name, email, grade and status colour, and
 * reports row clicks back to the owning StudentListFragment. loadItems only swaps the list and
 * does not notify the adapter, so the caller must trigger the refresh. Each row's height is scaled
 * by the font scale once, when its holder is created. Theme styles are reapplied on every bind.
 */
package com.melralor.grades.templates.studentList.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.theme.MooViewResources
import com.melralor.grades.R
import com.melralor.grades.module.data.Student

class StudentListAdapter constructor(private val studentListFragment: StudentListFragment,
                                     private val viewResources: MooViewResources,
                                     private var list: List<Student>) :
        RecyclerView.Adapter<StudentListAdapter.ViewHolder>() {

    fun loadItems(list: List<Student>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grade_students_list_row, parent, false)
        // A separate ViewHolder is built here only to reach the row's constraint layout. It wraps
        // the same inflated view, so the height change carries over to the holder that is
        // returned.
        addFontScale(ViewHolder(view))
        return ViewHolder(view)
    }

    private fun addFontScale(participantListViewHolder: ViewHolder) {
        var fontScale = MooResources.getFontScale()
        // The layout height is multiplied by the font scale, and toInt truncates the result. For
        // example, 75 px at a scale of 1.3 gives 97.5, which becomes 97.
        val height = participantListViewHolder.constraint.layoutParams.height.toFloat() * fontScale
        participantListViewHolder.constraint.layoutParams.height = height.toInt()

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: Student = list.get(position)
        // A non-null image URL loads through fromUrl with the default profile image as fallback. A
        // null URL sets the default image directly.
        item.image?.let { fromUrl(holder.participantImage as ImageView, it, viewResources.getImage("defaultprofile")) }
        ?: (holder.participantImage.setImage(viewResources.getImage("defaultprofile")))

        holder.participantName.text = item.name
        holder.grades.text = item.grade.value

        // A null email is shown as empty text.
        holder.participantEmail.text = item.email ?: ""
        // Clicking the card reports only the student. Clicking the photo reports the whole list
        // and this position.
        holder.cardView.setOnClickListener {
            studentListFragment.onGradeClick(item)
        }

        holder.participantImage.setOnClickListener { studentListFragment.onStudentItemClickListener(this.list, position) }
        // A style is applied only when it is non-empty and the status theme defines it; otherwise
        // the row shows no status colour.
        holder.statusColor.setBackgroundColor(Color.TRANSPARENT)
        // The reset to transparent just above is needed because holders are recycled. Without it,
        // a row without a style would keep the status colour of the student it showed before.
        item.grade.style?.let {
             StatusManager.theme.getStyle(item.grade.style!!)?.let {
                if (item.grade.style!!.isNotEmpty()){
                    holder.statusColor.setStyle(it)
                }
            }
        }
        applyTheme(holder)
    }

    /**
     * Looks up every row view once per holder, so binding does not search the hierarchy again.
     * Each id must exist in the grade_students_list_row layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val participantImage: MooImage = itemView.findViewById(R.id.student_image)
        val participantName: MooText = itemView.findViewById(R.id.student_name)
        val participantEmail: MooText = itemView.findViewById(R.id.student_email)
        val grades: MooText = itemView.findViewById(R.id.grades)
        val statusColor:MooShape = itemView.findViewById(R.id.status_color)

        val cardView: CardView = itemView.findViewById(R.id.card_view)
    }

    /**
     * Styles are looked up by name in the view resources theme on every bind. A missing name
     * leaves that view's current style unchanged.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = viewResources.getTheme()
        theme.getStyle("itemTitle")?.let {
            holder.participantName.setStyle(it)
        }
        theme.getStyle("photo")?.let {
            holder.participantImage.setStyle(it)
        }
        theme.getStyle("itemEmail")?.let {
            holder.participantEmail.setStyle(it)
        }
        theme.getStyle("studentGradeValue")?.let {
            holder.grades.setStyle(it)
        }
    }
}
