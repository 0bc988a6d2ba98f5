/*
 * Adapter that shows one card per Student, with photo, name, email, attendance value and a status
 * swatch. loadItems swaps the backing list, and getItemCount and onBindViewHolder read that list
 * by position. Each new holder gets its row height scaled by the font scale once, at creation.
 * Every bind then fills the views and applies any theme styles found in MooViewResources.
 */
package com.melralor.absences.templates.detail.ui.professor

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.absences.R
import com.melralor.absences.module.data.Student
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources

class StudentListAdapter(
    private val attendanceDetailProfessorFragment: AttendanceDetailProfessorFragment,
    private val studentFragment: StudentFragment,
    private val viewResources: MooViewResources,
    private var list: List<Student>
) : RecyclerView.Adapter<StudentListAdapter.ViewHolder>() {

    /**
     * Only swaps the reference; the adapter itself asks for no redraw here.
     */
    fun loadItems(list: List<Student>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.students_list_row, parent, false)
        val viewHolder = ViewHolder(itemView)
        addFontScale(viewHolder)
        return viewHolder
    }

    /**
     * Scales the row height once per holder, e.g. 72 px at font scale 1.5 gives 108 px; toInt
     * drops any fraction.
     */
    private fun addFontScale(holder: ViewHolder) {
        val fontScale = MooResources.getFontScale()
        holder.apply {
            val currentHeight = constraint.layoutParams.height
            val newHeight = currentHeight * (fontScale)
            constraint.layoutParams.height = newHeight.toInt()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Null image, email or attendance fields show the default photo or empty text, so a recycled
     * holder keeps nothing of the earlier row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        list[position].also {  student ->

            holder.participantImage.fromUrl(
                student.image ?: "",
                viewResources.getImage("defaultprofile")
            )

            holder.participantName.setText(student.name)

            holder.participantEmail.setText(student.email ?: "")

            holder.attendancePercentage.setText(student.attendance?.value ?: "")

            // Empty listeners replace any click handler a recycled holder may still carry.
            holder.participantEmail.setOnClickListener { }
            holder.participantImage.setOnClickListener { }

            // Only a non-null color string is parsed. A string Color.parseColor rejects is logged
            // and leaves the swatch's current background.
            student.attendance?.color?.let { status ->
                try {
                    holder.statusColor.setBackgroundColor(Color.parseColor(status))
                } catch (e: IllegalArgumentException) {
                    MooLog.d("ByStudent", "Illegal Argument : $e")
                }
            }
            holder.cardView.setOnClickListener { }
            applyTheme(holder)
        }
    }

    /**
     * Runs on every bind. Each style is applied only when the theme defines that key; missing keys
     * leave the view's current style.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = viewResources.getTheme()
        theme.getStyle("attendance_detail_itemTitle")?.let {
            holder.participantName.setStyle(it)
        }
        theme.getStyle("attendance_detail_photo")?.let {
            holder.participantImage.setStyle(it)
        }
        theme.getStyle("attendance_detail_itemEmail")?.let {
            holder.participantEmail.setStyle(it)
        }
        theme.getStyle("attendance_detail_gradeValue")?.let {
            holder.attendancePercentage.setStyle(it)
        }
    }

    /**
     * A null email does nothing. Otherwise a mailto URI is shown in a chooser, and this throws
     * when the fragment has no context.
     */
    private fun sendMail(email: String?) {
        if (email != null) {
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))

            attendanceDetailProfessorFragment.context?.startActivity(
                Intent.createChooser(
                    emailIntent,
                    "Choose an Email client"
                )
            ) ?: throw NullPointerException()
        }
    }

    /**
     * Views are looked up once per holder, so binding does no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val participantImage: MooImage = itemView.findViewById(R.id.student_image)
        val participantName: MooText = itemView.findViewById(R.id.student_name)
        val participantEmail: MooText = itemView.findViewById(R.id.student_email)
        val attendancePercentage: MooText = itemView.findViewById(R.id.attendancePercentage)
        val statusColor: MooShape = itemView.findViewById(R.id.status_color)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
    }
}
