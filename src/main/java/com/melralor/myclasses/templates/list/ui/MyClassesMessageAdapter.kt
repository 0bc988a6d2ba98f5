/*
 * Shows a list of alerts as rows, each with an icon, a time and a message. Rows are inflated from
 * message_row, bound from the Alert at that position, and styled from the fragment's theme.
 * Portrait mode uses the list styles and any other mode uses the popup-detail styles. Images,
 * strings and the theme all come from the passed fragment.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.Alert

class MyClassesMessageAdapter(
    val context: Context, private var mlist: List<Alert>, private var isPortraitMode: Boolean, private var myClassesListFragment: MyClassesListFragment
) : RecyclerView.Adapter<MyClassesMessageAdapter.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.message_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        MooLog.d("size", " mlist.size = ${mlist.size}")

        return mlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val alert = mlist[position]
        val icon = myClassesListFragment.getImage("professorMessageIcon")
        // A zero image id is treated as no icon. INVISIBLE keeps the icon's space, so the row
        // layout does not shift.
        if (icon != 0)
            holder.professorIcon.setImage(icon)
        else holder.professorIcon.visibility = View.INVISIBLE
        // A date becomes a 24-hour time plus the fragment's "hrs" string, for example 14:05
        // followed by that text. A missing date leaves the time empty.
        holder.time.text = alert?.date?.let {
            "${getFormattedDate(it, "HH:mm")} ${myClassesListFragment.getString("hrs")}"
        } ?: ""
        holder.moreDetail.text = alert?.message
        applyTheme(holder)

    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = myClassesListFragment.theme
        // A style that the theme lacks leaves that view's current look unchanged.
        if (isPortraitMode) {
            theme.getStyle(
                "myclasses_list_alertTime"
            )?.let { holder.time.setStyle(it) }
            theme.getStyle(
                "myclasses_list_alertMessage"
            )?.let { holder.moreDetail.setStyle(it) }
        } else {
            theme.getStyle(
                "myclasses_list_popupDetailAlertTime"
            )?.let { holder.time.setStyle(it) }
            theme.getStyle(
                "myclasses_list_popupDetailAlertMessage"
            )?.let { holder.moreDetail.setStyle(it) }
        }

    }

    /**
     * Looks up and casts the row's views once, when the holder is made, so binding reuses them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val professorIcon: MooImage = itemView.findViewById<View>(R.id.status_icon) as MooImage
        val time: MooText = itemView.findViewById<View>(R.id.time) as MooText
        val moreDetail: MooText = itemView.findViewById<View>(R.id.more_detail) as MooText
        val constraint: ConstraintLayout = itemView.findViewById<View>(R.id.constraint) as ConstraintLayout
    }

}
