/*
 * Renders events as image-less cards in a RecyclerView, filling each row with an EventList item's
 * day, month, title, category and location. onCreateViewHolder inflates a row and scales its frame
 * height by the font scale once per holder. onBindViewHolder sets text and visibility, routes taps
 * back to the fragment and then calls applyTheme, which restyles the views from the fragment's
 * theme. loadItems only swaps the list reference, so whoever calls it must also tell the adapter
 * to refresh.
 */
package com.melralor.event.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.event.R
import com.melralor.event.module.data.EventList
import com.melralor.event.templates.OnEventClick

class EventListWithoutImageAdapter(val context: Context, private var mList: List<EventList>,private var eventListFragment: EventListFragment) :
    RecyclerView.Adapter<EventListWithoutImageAdapter.ViewHolder>() {

    /**
     * Holds the view lookups for one row, so each row does its findViewById calls once rather than
     * on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateText: MooText = itemView.findViewById(R.id.date_textview)
        val monthText: MooText = itemView.findViewById(R.id.month_textview)
        val titleText: MooText = itemView.findViewById(R.id.title_textview)
        val locationText: MooText = itemView.findViewById(R.id.location_textview)
        val categoryText: MooText = itemView.findViewById(R.id.category_textview)
        val locationImage: MooImage = itemView.findViewById(R.id.location_imageview)
        val categoryImageView: MooShape = itemView.findViewById(R.id.category_imageview)
        val backgroundFrame: ConstraintLayout = itemView.findViewById(R.id.background_frame)
        val background : CardView = itemView.findViewById(R.id.cardView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.event_row_without_image, parent, false)
        val holder = ViewHolder(itemView)
        addFontScale(holder)
        return holder
    }

    /**
     * Multiplies the frame's inflated layout height by the font scale, so 100 px at scale 1.3
     * becomes 130 px. The scale falls back to 1.0 when the fragment has no context. This runs only
     * from onCreateViewHolder, so a recycled holder is never scaled twice.
     */
    private fun addFontScale(holders : ViewHolder){
        val fontScale: Float = eventListFragment.context?.resources?.configuration?.fontScale ?: 1.0F
        holders.backgroundFrame.layoutParams.height = (holders.backgroundFrame.layoutParams.height * fontScale).toInt()
    }
    fun loadItems(list: List<EventList>) {
        mList = list
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = mList[position]

        // The fragment looks up the icon by name, and 0 means it found none, in which case the row
        // keeps its layout's default icon.
        val locationIcon = eventListFragment.getImage("locationicon")
            if (locationIcon != 0) {
                holder.locationImage.setImage(locationIcon)
            }

        holder.categoryText.text = event.category?.catName
        holder.titleText.text = event.title

        // INVISIBLE rather than GONE keeps the category's space, so the row layout does not shift
        // when an event has no category.
        if (event.category?.catName != null) {
            holder.categoryImageView.visibility = View.VISIBLE
            holder.categoryText.visibility = View.VISIBLE
        } else {
            holder.categoryImageView.visibility = View.INVISIBLE
            holder.categoryText.visibility = View.INVISIBLE
        }
        event.category?.catColor?.let { color->
            holder.categoryImageView.setBackgroundColor(MooResources.getColor(color))
        }

            // The location icon and text show only when both the location and its address are
            // non-null. Otherwise GONE takes both out of the layout.
            if (event.location != null) {
                if (event.location!!.address != null) {
                    holder.locationText.text = event.location!!.address
                    holder.locationImage.visibility = View.VISIBLE
                    holder.locationText.visibility = View.VISIBLE
                } else {
                    holder.locationText.visibility = View.GONE
                    holder.locationImage.visibility = View.GONE
                }
            } else {
                holder.locationText.visibility = View.GONE
                holder.locationImage.visibility = View.GONE


            }
        // The fragment is cast to OnEventClick when tapped, so it must implement that interface or
        // the cast throws.
        holder.backgroundFrame.setOnClickListener {
            (eventListFragment as OnEventClick).onEventItemClickListener(event)
        }


        // The pattern strings dd and MMM split the same startDate into the day label and the month
        // label.
        val dateFormated = getFormattedDate(event.startDate, "dd")
        val monthFormated = getFormattedDate(event.startDate, "MMM")

        holder.dateText.text = dateFormated
        holder.monthText.text = monthFormated

        // The theme is applied after the content, so theme styles win over the layout's defaults
        // on every bind.
        applyTheme(holder)
    }

    /**
     * Each named style is optional, and a missing one leaves its view as inflated. Background
     * opacity is read on a 0–100 scale and divided by 100, so 80 gives an alpha of 0.8.
     */
    fun applyTheme(holder :ViewHolder){
        val theme = eventListFragment.getTheme()

        val background = theme.getStyle("events_list_parentView")
        background?.let {
            it.backgroundColor?.let { color ->
                holder.background.setCardBackgroundColor(color)
            }
            it.backgroundOpacity?.let { opacity ->
                holder.background.alpha = opacity/100f
            }

        }

        val month = theme.getStyle("events_list_monthUppercase")
        month?.let {
            holder.monthText.setStyle(it)
        }
        val date = theme.getStyle("events_list_dateStrong")
        date?.let {
            holder.dateText.setStyle(it)
        }
        val title = theme.getStyle("events_list_titleLabel")
        title?.let {
            holder.titleText.setStyle(it)
        }
        val location = theme.getStyle("events_list_location")
        location?.let {
            holder.locationText.setStyle(it)
        }
        val categoryName = theme.getStyle("events_list_categoryNameDark")
        categoryName?.let {
            holder.categoryText.setStyle(it)
        }
    }


}
