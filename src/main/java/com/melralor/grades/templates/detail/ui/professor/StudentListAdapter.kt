/*
 * Displays a list of Student records as themed rows in a RecyclerView and sends taps back to the
 * owning StudentFragment. Each row's height is scaled by the font scale when the row is inflated.
 * Each bind then fills in the name, email and grade, shows or hides the photo according to
 * groupBlockType, and applies theme styles. Callers set groupBlockType and call loadItems, and the
 * new values take effect at the next bind.
 */
package com.melralor.grades.templates.detail.ui.professor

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
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources
import com.melralor.grades.R
import com.melralor.grades.module.data.Student

class StudentListAdapter(private val studentFragment: StudentFragment, private val viewResources: MooViewResources,
                         private var list: List<Student>) :
    RecyclerView.Adapter<StudentListAdapter.ViewHolder>() {

    /**
     * Only the exact value "image" turns the photo on; any other value, the default included,
     * hides the photo on every row.
     */
    var groupBlockType: String = "String"


    /**
     * Replaces the list that getItemCount and onBindViewHolder read; it sends no change
     * notification itself.
     */
    fun loadItems(list: List<Student>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.grade_students_list_row, parent, false)
        // Scaling happens once per inflated view, so a recycled row is not scaled again when it is
        // rebound. The extra holder only gives addFontScale access to this same view's layout
        // params.
        addFontScale(ViewHolder(view))
        return ViewHolder(view)
    }

    // Scales the row height with the user's font scale.
    private fun addFontScale(holder: ViewHolder) {
        val fontScale: Float = MooResources.getFontScale()
        // Example: a row declared 72 px tall with a font scale of 1.3 gives 93.6, which toInt
        // truncates to 93 px.
        val scaledHeight = holder.constraint.layoutParams.height * fontScale
        holder.constraint.layoutParams.height = scaledHeight.toInt()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val student = list[position]
        if (groupBlockType == "image") {
            // A null or empty image URL falls back to the "defaultprofile" image; a non-empty URL
            // is loaded through fromUrl with that same image as its fallback.
            if (student.image.isNullOrEmpty()) {
                holder.participantImage.setImage(viewResources.getImage("defaultprofile"))
            } else {
                holder.participantImage.visibility = View.VISIBLE
                student.image?.let { (holder.participantImage as ImageView).fromUrl(it, viewResources.getImage("defaultprofile")) }

            }
        }else{
            holder.participantImage.visibility =View.GONE
        }
        holder.participantName.text = student.name
        holder.participantEmail.text = student.email ?: ""
        // Tapping the photo hands the fragment the whole list plus the bound position, while
        // tapping the card below hands over only the student.
        holder.participantImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                studentFragment.onStudentItemClickListener(list, position)
            }
        });
        holder.gradeValue.text = student.grade.value


        holder.cardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                studentFragment.showStudentDetail(student)
            }
        })

        applyTheme(holder, student)

    }

    /**
     * Each named style is applied only when the theme defines it, so a missing style leaves the
     * view with whatever style it already has.
     */
    private fun applyTheme(holder: ViewHolder, student: Student) {
        val theme: MooTheme = viewResources.getTheme()
        var style = theme.getStyle("itemTitle")
        if (null != style) {
            holder.participantName.setStyle(style)
        }

        style = theme.getStyle("photo")
        if (null != style) {
            holder.participantImage.setStyle(style)
        }

        style = theme.getStyle("itemEmail")
        if (null != style) {
            holder.participantEmail.setStyle(style)
        }

        style = theme.getStyle("studentGradeValue")
        if (null != style) {
            holder.gradeValue.setStyle(style)
        }

        // The student's grade names its own theme style, which colours the status shape; a null or
        // empty name, or one the theme lacks, leaves the shape untouched.
        val styleName: String? = student.grade.style
        if (null != styleName) {
            style = theme.getStyle(styleName)
            if (null != style && styleName.isNotEmpty()) {
                holder.statusColor.setStyle(style)
            }
        }
    }

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val participantImage: MooImage = itemView.findViewById(R.id.student_image)
        val participantName: MooText = itemView.findViewById(R.id.student_name)
        val participantEmail: MooText = itemView.findViewById(R.id.student_email)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val gradeValue: MooText = itemView.findViewById(R.id.grades)
        val statusColor: MooShape = itemView.findViewById(R.id.status_color)
    }
}
