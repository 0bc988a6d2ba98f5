/*
 * Lists plain strings, one row each, with a calendar icon beside the text. The icon is resolved by
 * name through the fragment's getImage on every bind, and a result of 0 hides it. The text style
 * comes from the fragment's theme: the portrait event-title style or the popup detail style,
 * chosen when the adapter is constructed.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.myclasses.R

class MyClassesSubjectAdapter(
    val context: Context,
    private var mlist: List<String>?, private var isPortraitMode: Boolean,
    private var myClassesListFragment: MyClassesListFragment
) :
    RecyclerView.Adapter<MyClassesSubjectAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val calendarIcon: MooImage = itemView.findViewById<View>(R.id.calendar_icon) as MooImage

        val moreDetail: MooText = itemView.findViewById<View>(R.id.more_detail) as MooText

        val constraint: ConstraintLayout = itemView.findViewById<View>(R.id.constraint) as ConstraintLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.myclasses_subject_event_row, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both yield zero rows, so binding only runs when mlist
        // holds items.
        if (mlist != null && mlist!!.isNotEmpty())
            return mlist!!.size
        return 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val moreDetails = mlist?.get(position)

        // 0 means no image was resolved; INVISIBLE hides the icon while keeping its space, so the
        // text stays in the same place.
        val image = myClassesListFragment.getImage("calenderIcon")
        if (image != 0) {
            holder.calendarIcon.setImage(image)
        } else {
            holder.calendarIcon.setVisibility(View.INVISIBLE)
        }

        holder.moreDetail.text = moreDetails
        applyTheme(holder)
    }

    /**
     * If the theme has no style under the chosen name, the text view keeps its current style.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = myClassesListFragment.theme

        if (isPortraitMode) {
            theme.getStyle("myclasses_list_eventTitle")?.let { holder.moreDetail.setStyle(it) }
        } else {
            theme.getStyle("myclasses_list_popupDetailEventTitle")?.let { holder.moreDetail.setStyle(it) }
        }
    }
}
