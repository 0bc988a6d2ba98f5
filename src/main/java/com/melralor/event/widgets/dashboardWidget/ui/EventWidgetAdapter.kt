/*
 * Feeds a RecyclerView on the events dashboard with four kinds of cards: an event card with a
 * picture, a text-only event card, a closing go-to-list card and a single no-data card. loadItems
 * stores the list, the item limit and the empty flag. getItemCount and getItemViewType work out
 * the number of slots and each slot's card from those values and from groupBlockType.
 * onCreateViewHolder inflates the matching layout and scales its height for the font size, and
 * onBindViewHolder fills it through an initLayout or noDataLayout method that ends with an
 * applyTheme overload. Strings, images and the theme all come from eventWidget, and taps are
 * passed on to eventWidgetClick.
 */
package com.melralor.event.widgets.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getFormattedDate
import com.melralor.core.utils.toPx
import com.melralor.event.R
import com.melralor.event.module.data.EventList
import com.melralor.event.widgets.EventWidgetClick

class EventWidgetAdapter(
    private var mItems: List<EventList>,
    private val eventWidget: EventWidget,
    private val eventWidgetClick: EventWidgetClick,
    private var widgetCount: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType; addFontScale switches on the same numbers 1 to
     * 4 written as literals, so the two must stay in step.
     */
    private val withImage: Int = 1
    private val withoutImage: Int = 2
    private val withImageGoToList: Int = 3
    /**
     * Set only through loadItems; when true the adapter shows exactly one no-data card, whatever
     * mItems holds.
     */
    private var isEmpty: Boolean = false
    private val emptyCase: Int = 4
    /**
     * Read by getItemViewType and addFontScale: "string" selects text-only event cards and the 130
     * height for the go-to-list card, while any other value selects the picture cards and the 175
     * height.
     */
    var groupBlockType: String = "image"


    /**
     * Each branch inflates its layout without attaching it to the parent, wraps it in the holder
     * class that onBindViewHolder later casts to, and sizes it for the font scale. Any code other
     * than 1, 2 or 3, including emptyCase, gets the no-data layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            withImage -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.event_dashboard_widget_withimage, parent, false)
                viewHolder = ViewHolder(view)
                addFontScale(viewHolder, withImage)
            }
            withoutImage -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.event_dashboard_widget_withoutimage, parent, false)
                viewHolder = ViewHolder1(view)
                addFontScale(viewHolder, withoutImage)
            }
            withImageGoToList -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.event_gotolist, parent, false)
                viewHolder = ViewHolder2(view)
                addFontScale(viewHolder, withImageGoToList)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.event_no_data, parent, false)
                viewHolder = NoDataViewHolder(view)
                addFontScale(viewHolder, emptyCase)
            }
        }
        return viewHolder
    }

    // Scales the card height with the user's font scale
    private fun addFontScale(holders: Any?, viewType: Int) {
        val fontScale = MooResources.getFontScale()
        when (viewType) {
            // Each cast must match the holder built for this type in onCreateViewHolder, or it
            // throws ClassCastException. With a font scale of 1.2 the picture card becomes 1.2
            // times toPx(175), truncated to an Int.
            1 -> {
                val holder = holders as ViewHolder
                val height = (toPx(175) * fontScale).toInt()
                holder.constraint.layoutParams.height = height
            }
            2 -> {
                val holder = holders as ViewHolder1
                val height = (toPx(130) * fontScale).toInt()
                holder.backgroundFrame.layoutParams.height = height
            }
            // The go-to-list card copies the height of the event cards beside it, chosen from
            // groupBlockType when the holder is created. A holder that RecyclerView reuses after
            // groupBlockType changes keeps the height it was given then.
            3 -> {
                val holder = holders as ViewHolder2
                if (groupBlockType == "image") {
                    val height = (toPx(175) * fontScale).toInt()
                    holder.constraint.layoutParams.height = height
                } else {
                    val height = (toPx(130) * fontScale).toInt()
                    holder.constraint.layoutParams.height = height
                }
            }
            // Scales the height declared in the no-data layout itself rather than a fixed size.
            4 -> {
                val holder = holders as NoDataViewHolder
                val height = ((holder.constraint.layoutParams.height) * fontScale).toInt()
                holder.constraint.layoutParams.height = height
            }
        }
    }

    /**
     * Worked example with 3 items, widgetCount 5 and groupBlockType "image": itemCount is 4,
     * positions 0 to 2 are picture cards and position 3 is the go-to-list card. The last slot is
     * the go-to-list card whenever the list is non-empty, so when itemCount equals the list size
     * the last event is not shown.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isEmpty -> {
                emptyCase
            }
            mItems.isNotEmpty() -> {
                if (position < itemCount - 1) {
                    if (groupBlockType == "string") {
                        withoutImage
                    } else {
                        withImage
                    }
                } else {
                    withImageGoToList
                }
            }
            else -> {
                withImage
            }
        }
    }

     /**
      * Only stores the new state. The RecyclerView keeps showing the old cards until the adapter
      * is notified of the change, and getItemCount and getItemViewType read these fields on every
      * call.
      */
     fun loadItems(list: List<EventList>, widgetCount: Int?, emptyCase: Boolean) {
        this.isEmpty = emptyCase
        this.widgetCount = widgetCount
        mItems = list
    }

    override fun getItemCount(): Int {
        return when {
            isEmpty -> {
                1
            }
            // Caps the count at widgetCount, and the last capped slot becomes the go-to-list card.
            // With 8 items and widgetCount 5 the count is 5: four events plus the go-to-list card.
            // Here widgetCount is known to be non-null, so the elvis always yields it.
            widgetCount != null && mItems.size > widgetCount!! -> {
                widgetCount ?: mItems.size
            }
            mItems.isNotEmpty() -> {
                // One extra slot for the go-to-list card when there are fewer items than the widget count
                if (mItems.size < widgetCount ?: 0) {
                    mItems.size + 1
                } else {
                    // Equal sizes, or a null widgetCount compared as 0, add no extra slot, so the
                    // go-to-list card takes the last event's place. With 5 items and widgetCount
                    // 5, four events show.
                    mItems.size
                }
            }
            else -> {
                0
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        lateinit var item: EventList
        // The go-to-list slot can lie one past the end of the list, and the no-data slot can exist
        // with an empty list, so the lookup may throw; the exception is logged and item stays
        // unassigned. Only the two event layouts read item, and their positions are below
        // itemCount - 1, which never passes the list's last index.
        try {
            item = mItems[position]
        } catch (e: Exception) {
            MooLog.d("Event Dashboard Widget", "Data not Found : $e")
        }
        // Dispatches on the type the holder was created with, so each cast matches the class
        // onCreateViewHolder built for that type.
        val viewType = holder.itemViewType
        if (viewType == withImage) {
            initLayoutOne(holder as ViewHolder, item)

        } else if (viewType == withoutImage) {
            initLayoutThree(holder as ViewHolder1, item)

        } else if (viewType == withImageGoToList) {
            initLayoutTwo(holder as ViewHolder2)
        } else if (viewType == emptyCase) {
            noDataLayout(holder as NoDataViewHolder)
        }
    }

    /**
     * Views of the picture event card; constraint is the view whose height addFontScale sets.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val eventCategory: MooText = itemView.findViewById(R.id.event_category)
        val eventCategoryView: MooShape = itemView.findViewById(R.id.event_category_view)
        val eventWidget: CardView = itemView.findViewById(R.id.event_widget)
        val dateStart: MooText = itemView.findViewById(R.id.date_textview)
        val monthStart: MooText = itemView.findViewById(R.id.month_textview)
        val eventTitle: MooText = itemView.findViewById(R.id.title_textview)
        val locationImage: MooImage = itemView.findViewById(R.id.location_imageview)
        val location: MooText = itemView.findViewById(R.id.location_textview)
        val image: MooImage = itemView.findViewById(R.id.image)
        val dateLayoutBg: LinearLayout = itemView.findViewById(R.id.date_layout_bg)
        val categoryLayoutBg: LinearLayout = itemView.findViewById(R.id.category_layout_bg)
        val dashGradeBox: ConstraintLayout =
            itemView.findViewById(R.id.title_location_overlay_bg)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
    }

    /**
     * Views of the text-only event card; backgroundFrame receives both the font-scaled height and
     * the tap handler.
     */
    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val backgroundFrame: ConstraintLayout = itemView.findViewById(R.id.background_frame)
        val categoryImageView: MooShape = itemView.findViewById(R.id.category_imageview)
        val categoryText: MooText = itemView.findViewById(R.id.category_textview)
        val dateText: MooText = itemView.findViewById(R.id.date_textview)
        val monthText: MooText = itemView.findViewById(R.id.month_textview)
        val titleText: MooText = itemView.findViewById(R.id.title_textview)
        val locationImage: MooImage = itemView.findViewById(R.id.location_imageview)
        val locationText: MooText = itemView.findViewById(R.id.location_textview)

    }

    /**
     * Views of the go-to-list card; constraint receives the font-scaled height.
     */
    class ViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val goToEventList: CardView = itemView.findViewById(R.id.go_to_event_list)
        val dashEventLastPageSubtitle: MooText =
            itemView.findViewById(R.id.dash_events_lastPage_subtitle)
        val eventLastEventGotomodule: MooImage =
            itemView.findViewById(R.id.events_gotomodule_image)
        val dashEventLastPageTitle: MooText =
            itemView.findViewById(R.id.dash_events_lastpage_title)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
    }

    /**
     * Views of the no-data card, looked up by ids different from those used by the other layouts.
     */
    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
        val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle1)
    }

    private fun noDataLayout(holder: NoDataViewHolder) {
        val image = eventWidget.getImage("noeventsbannerimage")
        // A resource id of 0 from getImage is taken as no image, so the layout's own background
        // stays.
        if (image != 0) {
            holder.backgroundImage.setImage(image)
        }
        holder.subtitle.text = eventWidget.getString("noEventsMsg")
        applyTheme(holder)
    }

    /**
     * Each style is applied only when the theme has it; a missing style or colour leaves the
     * layout's defaults in place.
     */
    fun applyTheme(holder: NoDataViewHolder) {
        val theme = eventWidget.getTheme()
        theme.getStyle("events_dashboardWidget_emptyBGView")?.let { style ->
            style.backgroundColor?.let { color ->
                holder.constraint.setBackgroundColor(color)
            }
        }
        theme.getStyle("events_dashboardWidget_emptyTitle")?.let { style ->
            holder.subtitle.setStyle(style)
        }
    }

    private fun initLayoutOne(holder: ViewHolder, item: EventList) {
        // The tap handler captures this item, so rebinding a reused holder replaces it with the
        // current event.
        holder.eventWidget.setOnClickListener {
            eventWidgetClick.eventDetailViaWidgetClick(item)
        }
        // The day of the month and the short month name are shown in two views, both taken from
        // the same start date.
        val startDateFormat = item.startDate.getFormattedDate("dd")
        val monthFormat = item.startDate.getFormattedDate("MMM")
        // A null image and an empty url both fall back to the placeholder; otherwise the url is
        // loaded with the placeholder passed along.
        if (item.mainImage?.url.isNullOrEmpty()) {
            holder.image.setImage(eventWidget.getImage("rectplaceholder"))
        } else {
            holder.image.fromUrl(
                item.mainImage!!.url,
                eventWidget.getImage("rectplaceholder")
            )
        }
        // The category band is hidden when there is no category, or when it has neither a colour
        // nor a name. A category with only one of the two keeps it visible.
        if (item.category != null) {
            if (item.category!!.catColor.isNullOrEmpty() && item.category!!.catName.isNullOrEmpty()) {
                holder.categoryLayoutBg.visibility = View.GONE
            } else {
                holder.categoryLayoutBg.visibility = View.VISIBLE
            }
        } else {
            holder.categoryLayoutBg.visibility = View.GONE
        }
        holder.eventCategory.text = item.category?.catName
        holder.dateStart.text = startDateFormat
        holder.monthStart.text = monthFormat
        holder.eventTitle.text = item.title
        holder.location.text = item.location?.address
        val locationIcon = eventWidget.getImage("locationicon")
        if (locationIcon != 0) {
            holder.locationImage.setImage(locationIcon)
        }
        item.category?.catColor?.let { holder.eventCategoryView.setBackgroundColor(MooResources.getColor(it)) }
        // Holders are reused for other events, so both location views are reset to hidden and
        // shown again only when an address exists. An empty address string still counts as
        // present.
        holder.locationImage.visibility = View.GONE
        holder.location.visibility = View.GONE
        if (item.location != null && item.location!!.address != null) {
            holder.location.text = item.location?.address
            holder.location.visibility = View.VISIBLE
            holder.locationImage.visibility = View.VISIBLE
        }
        applyTheme(holder)
    }

    /**
     * Backgrounds of the card, the date and category boxes and the title overlay combine the
     * style's colour with its backgroundOpacity through addAlpha. The text views take the whole
     * style.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = eventWidget.getTheme()
        theme.getStyle("events_dashboardWidget_parentView")?.let { style ->
            style.backgroundColor?.let { color ->
                holder.eventWidget.setCardBackgroundColor(color.addAlpha(style.backgroundOpacity))
            }
        }
        theme.getStyle("events_dashboardWidget_month")?.let { style ->
            holder.monthStart.setStyle(style)
        }
        theme.getStyle("events_dashboardWidget_date")?.let { style ->
            holder.dateStart.setStyle(style)
        }
        theme.getStyle("events_dashboardWidget_titleLabel")?.let { style ->
            holder.eventTitle.setStyle(style)
        }
        theme.getStyle("events_dashboardWidget_categoryName")?.let { style ->
            holder.eventCategory.setStyle(style)
        }
        theme.getStyle("events_dashboardWidget_detailLabel")?.let { style ->
            holder.location.setStyle(style)
        }
        // One canvas style colours both the date box and the category band.
        theme.getStyle("events_dashboardWidget_canvasView")?.let { style ->
            style.backgroundColor?.let { color ->
                holder.dateLayoutBg.setBackgroundColor(
                    color.addAlpha(
                        style.backgroundOpacity
                    )
                )
                holder.categoryLayoutBg.setBackgroundColor(
                    color.addAlpha(
                        style.backgroundOpacity
                    )
                )
            }
        }
        theme.getStyle("events_dashboardWidget_infoView")?.let { style ->
            style.backgroundColor?.let { color ->
                holder.dashGradeBox.setBackgroundColor(
                    color.addAlpha(
                        style.backgroundOpacity
                    )
                )
            }
        }
    }

    /**
     * The text-only card uses its own Strong and Dark style keys, and its background takes the
     * parent colour without the opacity that the picture card applies.
     */
    fun applyTheme(holder: ViewHolder1) {
        val theme = eventWidget.getTheme()
        theme.getStyle("events_dashboardWidget_parentView")?.let { style ->
            style.backgroundColor?.let { color ->
                holder.backgroundFrame.setBackgroundColor(color)
            }
        }
        theme.getStyle("events_dashboardWidget_monthStrong")?.let { style ->
            holder.monthText.setStyle(style)
        }
        theme.getStyle("events_dashboardWidget_dateStrong")?.let { style ->
            holder.dateText.setStyle(style)
        }
        theme.getStyle("events_dashboardWidget_titleDark")?.let { style ->
            holder.titleText.setStyle(style)
        }
        theme.getStyle("events_dashboardWidget_categoryDark")?.let { style ->
            holder.categoryText.setStyle(style)
        }
        theme.getStyle("events_dashboardWidget_location")?.let { style ->
            holder.locationText.setStyle(style)
        }
    }

    /**
     * Reads its three styles through getStyle1 rather than getStyle, using keys without the
     * events_dashboardWidget prefix.
     */
    fun applyTheme(holder: ViewHolder2) {
        val theme = eventWidget.getTheme()
        theme.getStyle1("lastPageTitle")?.let { style ->
            holder.dashEventLastPageTitle.setStyle(style)
        }
        theme.getStyle1("lastPageListBox")?.let { style ->
            style.backgroundColor?.let { color ->
                holder.goToEventList.setCardBackgroundColor(color)
            }
        }
        theme.getStyle1("lastPageSubtitle")?.let { style ->
            holder.dashEventLastPageSubtitle.setStyle(style)
        }
    }

    private fun initLayoutTwo(holder: ViewHolder2) {
        // Needs no event: the tap opens the full event list, and the title and subtitle come from
        // the widget strings gotoModule and mainList.
        holder.goToEventList.setOnClickListener { eventWidgetClick.goToEventListViaWidgetClick() }
        val title = eventWidget.getString("gotoModule")
        holder.dashEventLastPageTitle.text = title
        val subtitle = eventWidget.getString("mainList")
        holder.dashEventLastPageSubtitle.text = subtitle
        val image = eventWidget.getImage("gotomodule")
        holder.eventLastEventGotomodule.setImage(image)
        applyTheme(holder)
    }

    /**
     * Fills the same kinds of views as initLayoutOne without the image and the category-band
     * visibility, using the same dd and MMM patterns for the start date.
     */
    private fun initLayoutThree(holder: ViewHolder1, event: EventList) {
        val locationIcon = eventWidget.getImage("locationicon")
        if (locationIcon != 0) {
            holder.locationImage.setImage(locationIcon)
        }
        holder.categoryText.text = event.category?.catName
        holder.titleText.text = event.title
        // Same reset as in initLayoutOne, so a reused holder never keeps another event's location.
        holder.locationImage.visibility = View.GONE
        holder.locationText.visibility = View.GONE
        if (event.location != null && event.location!!.address != null) {
            holder.locationText.text = event.location?.address
            holder.locationText.visibility = View.VISIBLE
            holder.locationImage.visibility = View.VISIBLE
        }
        // The tap area is the whole background frame, and it opens this event's detail.
        holder.backgroundFrame.setOnClickListener { eventWidgetClick.eventDetailViaWidgetClick(event) }
        event.category?.catColor?.let {
            holder.categoryImageView.setBackgroundColor(MooResources.getColor(it))
        }
        val startDateFormat = event.startDate.getFormattedDate("dd")
        val monthFormat = event.startDate.getFormattedDate("MMM")
        holder.dateText.text = startDateFormat
        holder.monthText.text = monthFormat
        applyTheme(holder)
    }

}
