/*
 * Shows a list of session rows in a RecyclerView. Each row has a title, an optional subtitle, a
 * percentage, a color marker and an optional button that opens a more-detail dialog.
 * onBindViewHolder takes the item at the position and tells bind whether it is the last row, so
 * that row's divider is hidden. It then applies theme styles looked up from the owning fragment.
 * The fragment is shared by every row and supplies the theme, the image and string lookups, and
 * the child fragment manager that hosts the dialog.
 */
package com.melralor.absences.templates.detail.ui.student

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.absences.R
import com.melralor.absences.module.data.SessionItem
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment

class AttendanceSessionAdapter(private val fragment: MooFragment, val list: List<SessionItem>) : RecyclerView.Adapter<AttendanceSessionAdapter.ViewHolder>() {


    /**
     * Every row view is looked up once when the holder is created, so binding a recycled row needs
     * no further findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val divider: MooText = itemView.findViewById(R.id.divider)
        val title: MooText = itemView.findViewById(R.id.session_title)
        val subtitle: MooText = itemView.findViewById(R.id.session_subtitle)
        val color: MooShape = itemView.findViewById(R.id.session_color)
        private val moreOptions: LinearLayout = itemView.findViewById(R.id.more_option)
        private val moreOptionsIcon: MooImage = itemView.findViewById(R.id.more_option_icon)
        val sessionContainer: ConstraintLayout = itemView.findViewById(R.id.session_container)
        val percentage: MooText = itemView.findViewById(R.id.percentage)

        /**
         * Fills one row. A null subtitle, value or color hides that view.
         * hideDivider is true only for the last row.
         */
        fun bind(
            sessionItem: SessionItem,
            fragment: MooFragment,
            hideDivider: Boolean = false
        ) {
            title.text = sessionItem.title
            if (hideDivider) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
            if (sessionItem.subtitle == null) {
                subtitle.visibility = View.GONE
            } else {
                subtitle.text = sessionItem.subtitle
                subtitle.visibility = View.VISIBLE
            }
            if (sessionItem.value == null) {
                percentage.visibility = View.GONE
            } else {
                percentage.text = sessionItem.value
                percentage.visibility = View.VISIBLE
            }
            if (sessionItem.color == null) {
                color.visibility = View.GONE
            } else {
                color.visibility = View.VISIBLE
                color.setBackgroundColor(MooResources.getColor(sessionItem.color))
            }
            // The more-detail button is wired only when moreInfo has at least one entry. On null
            // or empty, the icon is hidden and the click listener is removed, so a recycled row
            // cannot open the previous item's details.
            if (!sessionItem.moreInfo.isNullOrEmpty()) {
                moreOptionsIcon.setImage(fragment.getImage("threedot"))
                moreOptions.setOnClickListener {
                    // The dialog is shown through the fragment's child fragment manager, so it is
                    // owned by that fragment rather than by the activity.
                    val childFrag = fragment.childFragmentManager
                    val moreDetail = MoreDetailDialogFragment(fragment)
                    val listDialog = Bundle()
                    listDialog.putString(
                        "title", fragment.getString(
                            "moreDetailTitle"
                        )
                    )
                    // moreInfo is copied into an ArrayList because putSerializable needs a
                    // Serializable value. It travels in the Bundle under the key "map", next to
                    // the "title" string.
                    listDialog.putSerializable(
                        "map",
                        ArrayList(sessionItem.moreInfo)
                    )
                    moreDetail.arguments = listDialog
                    moreDetail.show(childFrag, "attendance_detail_more_info")
                }
            } else {
                moreOptionsIcon.visibility = View.GONE
                moreOptions.setOnClickListener(null)
            }
        }
    }

    /**
     * Each style is looked up by name on every bind. A missing style leaves that view as it was
     * inflated, and the container background changes only when the style carries a background
     * color.
     */
    private fun applyTheme(holder: ViewHolder) {
        fragment.theme.getStyle("attendance_detail_background")?.let {
            if (it.backgroundColor != null) {
                holder.sessionContainer.setBackgroundColor(it.backgroundColor!!)
            }
        }
        fragment.theme.getStyle("attendance_detail_title")?.let {
            holder.title.setStyle(it)
        }

        fragment.theme.getStyle("attendance_detail_gradeValue")?.let {
            holder.percentage.setStyle(it)
        }

        fragment.theme.getStyle("attendance_detail_seperator")?.let {
            holder.divider.setStyle(it)
        }
        fragment.theme.getStyle("attendance_detail_subtitle")?.let {
            holder.subtitle.setStyle(it)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.attendance_detail_row_session, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attendanceItem = this.list[position]
        // The last row is found by comparing position + 1 with the list size. With 3 items,
        // position 2 gives 3 == 3 and hides the divider, while positions 0 and 1 keep it.
        if (position + 1 == this.list.size) {
            holder.bind(attendanceItem, fragment, true)
        } else {
            holder.bind(attendanceItem, fragment)
        }
        // Runs after bind on every call, so a recycled holder gets the theme reapplied whatever
        // row it showed before.
        applyTheme(holder)
    }
}
