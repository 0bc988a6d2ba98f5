/*
 * Renders a list of EventList items as cards in a RecyclerView. Each card can show a date range, a
 * category label and colour, a title and an HTML description. Each row's height is scaled by the
 * system font scale once, when the row is created. Every bind re-applies visibility, the click
 * listener and theme styles looked up from the owning fragment. loadItems swaps the backing list
 * without notifying observers, so the RecyclerView shows new items only after a notify call.
 */
package com.melralor.event.templates.subjectsList.ui

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getFormattedDate
import com.melralor.event.R
import com.melralor.event.module.data.EventList

class EventSubjectListAdapter(
        val context: Context,
        private var mlist: List<EventList>,
        private var eventListFragment: EventSubjectListFragment
)
    : RecyclerView.Adapter<EventSubjectListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.event_subject_row, parent, false)
        var viewHolder: ViewHolder = ViewHolder(itemView)
        // Scaling happens at creation rather than at bind, so a recycled holder is not scaled
        // again each time it is reused.
        addFontScale(viewHolder)
        return viewHolder
    }

    fun loadItems(list: List<EventList>) {
        this.mlist = list
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    // Scales the row height with the system font scale.
    private fun addFontScale(holder: ViewHolder) {
        // Falls back to 1 when the fragment has no context, for example after it is detached, so
        // the height stays unchanged.
        val fontScale: Float = this.eventListFragment.context?.resources?.configuration?.fontScale ?: 1F
        // Example: a row 100 px high with fontScale 1.3 becomes (100 * 1.3).toInt() = 130 px.
        holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * fontScale).toInt()
    }

    open override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = mlist[position]
        // The main image is hidden on every bind, whatever the event holds.
        holder.mainImage.visibility = View.GONE
        val startDateTime = event.startDate.getFormattedDate("dd MMM - HH:mm")
        val endTime = event.endDate.getFormattedDate("HH:mm") + " ${eventListFragment.getString("hrs")}"

        if (startDateTime == "" && endTime == "") {
            holder.publishedDateTime.visibility = View.GONE
        } else {
            // Joins both parts with the fragment's localized strings, for example "05 Mar - 09:00
            // to 11:00 hrs" when those strings resolve to "to" and "hrs".
            holder.publishedDateTime.text = startDateTime + " ${eventListFragment.getString("to")} " + endTime
            holder.publishedDateTime.visibility = View.VISIBLE
        }

        val category = event.category
        if (category != null) {

            // A category whose name is empty hides the whole group. The colour is set only when
            // catColor is present.
            if (category.catName != "") {
                holder.categoryGroup.visibility = View.VISIBLE
                holder.category.text = category.catName
                category.catColor?.let { holder.categoryColor.setBackgroundColor(MooResources.getColor(it)) }
            } else {
                holder.categoryGroup.visibility = View.GONE
            }
        } else {
            holder.categoryGroup.visibility = View.GONE
        }

        holder.title.text = event.title
        // Decoded twice: the first pass turns escaped markup such as &lt;b&gt; into <b>, and the
        // second renders it as styled text. The flag overload exists only from API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.description.text = Html.fromHtml(Html.fromHtml(event.description, Html.FROM_HTML_MODE_LEGACY).toString(), Html.FROM_HTML_MODE_LEGACY)
        } else {
            holder.description.text = Html.fromHtml(Html.fromHtml(event.description).toString())
        }

        // The listener is set again on every bind, so a recycled card reports the event it
        // currently shows.
        holder.cardView.setOnClickListener { eventListFragment.onEventSubjectItemClickListener(event) }
        applyTheme(holder)
        // Runs after the categoryGroup handling above and sets the visibility of the inner colour
        // and label views from the category being null or not.
        optionalHandling(holder, event)
    }

    private fun optionalHandling(holder: ViewHolder, eventList: EventList) {
        if (eventList.category == null) {
            holder.categoryColor.visibility = View.GONE
            holder.category.visibility = View.GONE
        } else {
            holder.categoryColor.visibility = View.VISIBLE
            holder.category.visibility = View.VISIBLE
        }
    }

    /**
     * Styles are looked up on every bind. A missing style key leaves that view as it was.
     */
    fun applyTheme(holder: EventSubjectListAdapter.ViewHolder) {
        val theme = this.eventListFragment.theme
        theme.getStyle("events_subjectsList_parentView")?.let { style ->
            style.backgroundColor?.let {
                holder.cardView.setCardBackgroundColor(addAlpha(it.toInt(), style.backgroundColor))
            }
        }

        theme.getStyle("events_subjectsList_dateTime")?.let { holder.publishedDateTime.setStyle(it) }
        theme.getStyle("events_subjectsList_titleLabel")?.let { holder.title.setStyle(it) }
        theme.getStyle("events_subjectsList_descLabel")?.let { holder.description.setStyle(it) }
    }

    /**
     * Looks up all child views once per holder. If an id is absent from event_subject_row,
     * findViewById returns null and assigning it to these non-null properties throws at
     * construction.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryGroup: LinearLayout = itemView.findViewById(R.id.category_group)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val category: MooText = itemView.findViewById(R.id.category)
        val categoryColor: MooShape = itemView.findViewById(R.id.category_color)
        val title: MooText = itemView.findViewById(R.id.title)
        val description: MooText = itemView.findViewById(R.id.description)
        val publishedDateTime: MooText = itemView.findViewById(R.id.published_date_time)
    }
}
