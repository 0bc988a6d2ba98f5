/*
 * Shows a list of session rows in a RecyclerView, one inflated row per SessionItem. Binding fills
 * the title, subtitle, value, color swatch and icons from the item, then applies theme styles
 * looked up by key. The last row hides its divider. Tapping the three-dot area opens a detail
 * dialog listing the item's moreInfo. Tapping the row passes the item to the template controller,
 * but only when the user may see session summaries and the session fragment has a subject context.
 */
package com.melralor.absences.templates.detail.ui.professor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.absences.R
import com.melralor.absences.module.AbsencesOperations
import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.templates.AttendanceOnParticipantClickUiToTemplateContract
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment

class SessionDataAdapter(
    val list: List<SessionItem>,
    private val viewResources: MooViewResources,
    private val fragment: SessionFragment,
    private val attendanceDetailProfessorFragment: AttendanceDetailProfessorFragment
) : RecyclerView.Adapter<SessionDataAdapter.ViewHolder>() {
    /**
     * The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionDataAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.attendance_list_row_session, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
        val position = index

        val currentItem = list[position]
        // Only the final row hides its divider; for a list of 3 items, index 2 gives 2 + 1 == 3.
        if (index + 1 == list.size) {
            holder.bind(currentItem, true)
        } else {
            holder.bind(currentItem)
        }

        // Theme styles are applied again on every bind, after the data. Any style key the theme
        // does not return is skipped, so that view keeps its layout defaults.
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        viewResources.theme.getStyle("attendance_detail_background")?.let {
            if (it.backgroundColor != null)
                holder.sessionContainer.setBackgroundColor(it.backgroundColor!!)
        }
        viewResources.theme.getStyle("attendance_detail_title")?.let {
            holder.title.setStyle(it)
        }
        viewResources.theme.getStyle("attendance_detail_gradeValue")?.let {
            holder.percentage.setStyle(it)
        }
        viewResources.theme.getStyle("attendance_detail_seperator")?.let {
            holder.divider.setStyle(it)
        }
        viewResources.theme.getStyle("attendance_detail_subtitle")?.let {
            holder.subtitle.setStyle(it)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are public because applyTheme in the adapter styles them.
         */
        val divider: MooText = itemView.findViewById(R.id.divider)
        val title: MooText = itemView.findViewById(R.id.session_title)
        val subtitle: MooText = itemView.findViewById(R.id.session_subtitle)
        val percentage: MooText = itemView.findViewById(R.id.percentage)
        val color: MooShape = itemView.findViewById(R.id.session_color)
        private val moreOptions: LinearLayout = itemView.findViewById(R.id.more_option)
        private val moreOptionsIcon: MooImage = itemView.findViewById(R.id.more_option_icon)
        private val participantImage: MooImage = itemView.findViewById(R.id.participant_image)
        val sessionContainer: ConstraintLayout = itemView.findViewById(R.id.session_container)

        /**
         * Each optional view is set to VISIBLE or GONE on both branches because holders are
         * recycled. A row that hid a view for one item must show it again for the next item.
         */
        fun bind(sessionItem: SessionItem, hideDivider: Boolean = false) {
            title.setText(sessionItem.title)
            if (hideDivider)
                divider.visibility = View.GONE
            else
                divider.visibility = View.VISIBLE
            if (sessionItem.subtitle == null)
                subtitle.visibility = View.GONE
            else {
                subtitle.visibility = View.VISIBLE
                subtitle.setText(sessionItem.subtitle)
            }
            if (sessionItem.value == null)
                percentage.visibility = View.GONE
            else {
                percentage.visibility = View.VISIBLE
                percentage.setText(sessionItem.value)
            }
            if (sessionItem.color == null)
                color.visibility = View.GONE
            else {
                color.visibility = View.VISIBLE
                color.setBackgroundColor(MooResources.getColor(sessionItem.color))
            }
            // isStudentList is nullable, and null is treated like false, so the participant icon
            // is hidden.
            if (sessionItem.isStudentList != null && sessionItem.isStudentList) {
                participantImage.visibility = View.VISIBLE
                participantImage.setImage(viewResources.getImage("participantsicon"))
            } else
                participantImage.visibility = View.GONE
            // A null or empty moreInfo hides the icon and clears the listener. Otherwise a
            // recycled row would keep the previous item's click handler.
            if (sessionItem.moreInfo == null || sessionItem.moreInfo.isEmpty()) {
                moreOptionsIcon.visibility = View.GONE
                moreOptions.setOnClickListener(null)
            } else {
                moreOptionsIcon.visibility = View.VISIBLE
                moreOptionsIcon.setImage(viewResources.getImage("threedot"))
                moreOptions.setOnClickListener {
                    // The dialog is hosted by the session fragment's child fragment manager. It
                    // receives the professor fragment as a constructor argument.
                    val childFragmentManager = fragment.childFragmentManager
                    val dialog = MoreDetailDialogFragment(attendanceDetailProfessorFragment)
                    val bundle = Bundle()
                    bundle.putString("title", viewResources.getString("moreDetailTitle"))
                    // moreInfo is copied into an ArrayList so that putSerializable receives a
                    // Serializable list.
                    val moreInfoList = arrayListOf<Any>()
                    moreInfoList.addAll(sessionItem.moreInfo)
                    bundle.putSerializable("map", moreInfoList)
                    dialog.arguments = bundle
                    dialog.show(childFragmentManager, "attendance_detail_more_info")
                }
            }
            // The row click does nothing unless both checks pass. The controller must implement
            // AttendanceOnParticipantClickUiToTemplateContract, or the cast throws when the row is
            // tapped.
            itemView.setOnClickListener {
                if (attendanceDetailProfessorFragment.templateController.moduleController.isUserAllowed(
                        AbsencesOperations.sessionSummary
                    ) &&
                    fragment.subjectContext != null
                )
                    (attendanceDetailProfessorFragment.templateController as AttendanceOnParticipantClickUiToTemplateContract)
                        .onParticipantButtonClick(fragment.subjectContext!!, sessionItem)
            }
        }
    }
}
