/*
 * Renders each Student as a RecyclerView row with photo, name, email, attendance count and a
 * status colour. Rows are inflated in onCreateViewHolder, which scales the row height by the app
 * font scale. Each position is then filled in onBindViewHolder and styled from the theme. A tap on
 * the photo reports the whole list and the row position to the owning
 * AttendanceSessionSummaryFragment. loadItems replaces the list that getItemCount and every bind
 * read from.
 */
package com.melralor.absences.templates.sessionSummary.ui

import android.annotation.SuppressLint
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

internal class StudentListAdapter constructor(
        private val attendanceSessionSummaryFragment: AttendanceSessionSummaryFragment,
        private val viewResources: MooViewResources,
        private var list: List<Student>)
    : RecyclerView.Adapter<StudentListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.session_summary_students_list_row, parent, false)
        val mViewHolder = ViewHolder(v)
        addFontScale(mViewHolder)
        return mViewHolder
    }

    /**
     * Multiplies the row layout's height by the font scale so larger text still fits; for example,
     * 120 px at scale 1.3 becomes 156. It is called only from onCreateViewHolder, so each holder
     * is scaled once.
     */
    private fun addFontScale(viewHolder: ViewHolder){
        val scale = MooResources.fontScale
        viewHolder.constraint.layoutParams.height = (viewHolder.constraint.layoutParams.height * scale).toInt()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        item.let {
            // A null image URL becomes an empty string, and the "defaultprofile" image is passed
            // to fromUrl alongside it.
            holder.participantImage.fromUrl(it.image ?: "", viewResources.getImage("defaultprofile"))
            holder.participantName.text = it.name

            // Holders are recycled, so clearing the text first stops a student with no email from
            // showing the previous row's address.
            holder.participantEmail.text = ""
            it.email?.let{email->
                holder.participantEmail.text = email
            }

            // The percentage text is cleared, then set only when both the status and its count are present.
            holder.attendancePercentage.text = ""
            item.attendanceStatus?.let{attendanceStatus->
                attendanceStatus.attendanceCount?.let {attendanceCount->
                    holder.attendancePercentage.text = attendanceCount
                }
            }

            holder.participantEmail.setOnClickListener{
            }

            // The listener captures the list and the position bound here, so the fragment looks
            // the student up itself.
            holder.participantImage.setOnClickListener{
                attendanceSessionSummaryFragment.onStudentItemClickListener(list, position)
            }

            // Color.parseColor takes forms such as "#4CAF50"; an unparsable string throws
            // IllegalArgumentException, which is logged, and the shape keeps its earlier
            // background.
            it.attendanceStatus?.color?.let{ color->
                try {
                    holder.statusColor.setBackgroundColor(Color.parseColor(color))
                }catch (ex: IllegalArgumentException){
                    MooLog.d("ByStudent", "Illegal Argument : $ex")
                }
            }
        }

        applyTheme(holder)
    }

    /**
     * Each of the four theme styles is optional; a missing key leaves that view's current style
     * unchanged.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = viewResources.theme
        val title = theme.getStyle("itemTitle")
        title?.let {style -> holder.participantName.setStyle(style)}
        val image = theme.getStyle("photo")
        image?.let { style-> holder.participantImage.setStyle(style) }
        val email = theme.getStyle("itemEmail")
        email?.let { style-> holder.participantEmail.setStyle(style) }
        val attendance= theme.getStyle("attendance_studentSummary_gradeValue")
        attendance?.let { style-> holder.attendancePercentage.setStyle(style) }
    }

    fun loadItems(list: List<Student>){
        this.list = list
    }

    /**
     * Opens a chooser for a mailto: intent addressed to the email, and does nothing for null.
     * context!! throws if the fragment has no context.
     */
    private fun sendMail(email: String?) {
        if(email!=null){
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
            attendanceSessionSummaryFragment.context!!.startActivity(Intent.createChooser(intent, "Choose an Email client"))
        }
    }

    /**
     * Looks up each row view by id once per holder, so binding does not search the view tree
     * again.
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
