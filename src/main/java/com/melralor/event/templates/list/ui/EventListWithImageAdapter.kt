/*
 * Binds a list of events to cards that each show a background image, start day and month, title,
 * category and location. Each card is inflated from one layout and has its height multiplied by
 * the system font scale once, when its holder is created. On every bind the holder is re-themed
 * from the fragment's theme and then filled from the item. Image ids, theme styles and the click
 * callback all come from the owning EventListFragment. loadItems only replaces the list, so the
 * caller must also tell the adapter to refresh.
 */
package com.melralor.event.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getFormattedDate
import com.melralor.event.R
import com.melralor.event.module.data.EventList
import com.melralor.event.templates.OnEventClick

class EventListWithImageAdapter(
    val context: Context,
    private var mlist: List<EventList>,
    private var eventListFragment: EventListFragment
) : RecyclerView.Adapter<EventListWithImageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.event_list_with_image_style1, parent, false)
        val holder = ViewHolder(itemView)
        // Scaling happens at creation rather than in onBindViewHolder, so a recycled holder is
        // scaled only once and its height doesn't grow on each rebind.
        addFontScale(holder)
        return holder
    }

    // Scales the item height with the system font scale
    private fun addFontScale(holder: ViewHolder) {
        // When the fragment has no context, the scale falls back to 1.0 and the layout height
        // stays unchanged.
        val fontScale =
            eventListFragment.context?.resources?.configuration?.fontScale
                ?: 1.0F
        val scale = fontScale

        // For example, a layout height of 150 px at font scale 1.15 gives 172.5, which toInt
        // truncates to 172.
        val itemHeight = holder.constraint.layoutParams.height * scale
        holder.constraint.layoutParams.height = itemHeight.toInt()
    }

    fun loadItems(list: List<EventList>) {
        // This doesn't notify the adapter of the change, so rows are redrawn only after a separate
        // notify call.
        mlist = list
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mlist[position]

        // The theme is applied on every bind because a holder may be reused for another row.
        applyTheme(holder)

        val date = getFormattedDate(item.startDate, "dd")
        val month = getFormattedDate(item.startDate, "MMM")

        // The fragment is cast when the card is clicked, so a fragment that doesn't implement
        // OnEventClick fails at that moment, not when the adapter is built.
        holder.eventWidget.setOnClickListener {
            (eventListFragment as OnEventClick).onEventItemClickListener(item)
        }

        // When an item has no category color, the shape keeps whatever background it already had.
        item.category?.catColor?.let {
            holder.eventCategoryView.
                setBackgroundColor(
                    MooResources.getColor(
                        it
                    )
                )
        }

        //LOAD IMAGE FROM IDS TO IMAGE VIEW
        val locationIcon = eventListFragment.getImage("locationicon")
        // A result of 0 is treated as no image, so the icon keeps the layout's own drawable.
        if (locationIcon != 0) {
            holder.locationImage.setImage(locationIcon)
        }
        //PUT DYNAMIC TEXT
        if (item.category?.catName != null) {
            // The category frame is shown only when there is a name, and hidden otherwise, so a
            // recycled card doesn't show a stale label.
            holder.categoryBackgroundFrame.visibility = View.VISIBLE
            holder.eventCategory.text = item.category?.catName
        } else {
            holder.categoryBackgroundFrame.visibility = View.GONE
        }

        holder.dateStart.text = date
        holder.monthStart.text = (month)
        holder.eventTitle.text = (item.title)
        // The address text and its icon are shown or hidden together, and both need a non-null
        // location and address.
        if(item.location !== null && item.location?.address != null) {
            holder.location.text = item.location?.address
            holder.location.visibility = View.VISIBLE
            holder.locationImage.visibility = View.VISIBLE
        }else{
            holder.location.visibility = View.GONE
            holder.locationImage.visibility = View.GONE
        }

        //SET BACKGROUND IMAGE
        if (item.mainImage?.url.isNullOrEmpty()) {
            holder.bgImage.setImage(eventListFragment.getImage("rectplaceholder"))
        } else {
            item.mainImage?.let {
                fromUrl(holder.bgImage, it.url, eventListFragment.getImage("rectplaceholder"))
            }
        }
    }

    /**
     * Each view is looked up once, when the holder is created, so binding doesn't repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val bottomBackgroundFrame: ConstraintLayout = itemView.findViewById(R.id.title_location_overlay_bg)
        val dateBackgroundFrame: LinearLayout = itemView.findViewById(R.id.date_layout_bg)
        val categoryBackgroundFrame: LinearLayout = itemView.findViewById(R.id.category_layout_bg)
        val eventCategory: MooText = itemView.findViewById(R.id.event_category)
        val eventCategoryView: MooShape = itemView.findViewById(R.id.event_category_view)
        val eventWidget: CardView = itemView.findViewById(R.id.event_widget)
        val dateStart: MooText = itemView.findViewById(R.id.date_textview)
        val monthStart: MooText = itemView.findViewById(R.id.month_textview)
        val eventTitle: MooText = itemView.findViewById(R.id.title_textview)
        val locationImage: MooImage = itemView.findViewById(R.id.location_imageview)
        val location: MooText = itemView.findViewById(R.id.location_textview)
        val bgImage: MooImage = itemView.findViewById(R.id.bg_image)
    }

    /**
     * Each style key is optional, and when a key is missing its views keep their current look.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = eventListFragment.theme

        theme.getStyle("events_list_parentView")?.let {
            it.backgroundColor?.let {
                holder.eventWidget.setCardBackgroundColor(it)
            }
            it.backgroundOpacity?.let {
                // Opacity is read as a percentage: 80 becomes alpha 0.8. The alpha applies to the
                // whole card, including its children.
                holder.eventWidget.alpha = it / 100F
            }
        }

        theme.getStyle("events_list_month")?.let {
            holder.monthStart.setStyle(it)
        }
        theme.getStyle("events_list_date")?.let {
            holder.dateStart.setStyle(it)
        }
        theme.getStyle("events_list_categoryName")?.let {
            holder.eventCategory.setStyle(it)
        }
        theme.getStyle("events_list_title")?.let {
            holder.eventTitle.setStyle(it)
        }
        theme.getStyle("events_list_detailLabel")?.let {
            holder.location.setStyle(it)
        }
        theme.getStyle("events_list_infoView")?.let {
            it.backgroundColor?.let {
                // Here it is still the style, because the inner lambda names its parameter color,
                // so its opacity is blended into the color.
                color -> holder.bottomBackgroundFrame.setBackgroundColor(addAlpha(color, it.backgroundOpacity))
            }
        }
        theme.getStyle("events_list_canvasView")?.let {
            it.backgroundColor?.let {
                color ->
                holder.dateBackgroundFrame.setBackgroundColor(addAlpha(color, it.backgroundOpacity))
                // The date and category frames share one color and opacity from the canvas style.
                holder.categoryBackgroundFrame.setBackgroundColor(addAlpha(color, it.backgroundOpacity))
            }
        }
    }

}
