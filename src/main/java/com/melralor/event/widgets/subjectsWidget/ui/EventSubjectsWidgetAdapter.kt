/*
 * Shows a capped list of events inside a dashboard widget as a RecyclerView with three row kinds:
 * an event row, a closing card that opens the full event list, and a single empty-state row.
 * loadItems sets the shared state, which is the list, the limit, the empty flag and create access.
 * getItemCount and getItemViewType derive the rows from that state. onBindViewHolder sends each
 * holder to a layout routine that fills text, clicks and images and then applies the widget's
 * theme styles. Row heights are scaled by the font scale once, when each holder is created.
 */
package com.melralor.event.widgets.subjectsWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooButton
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.core.utils.toPx
import com.melralor.event.R
import com.melralor.event.module.data.EventList
import com.melralor.event.widgets.EventWidgetClick

/**
 * mItems and widgetCount can be replaced later through loadItems; eventWidget supplies strings,
 * images and theme styles, and eventWidgetClick receives taps on event rows and on the closing
 * card.
 */
class EventSubjectsWidgetAdapter(
  private var mItems: List<EventList>,
  private val eventWidget: EventSubjectsWidget,
  private val eventWidgetClick: EventWidgetClick,
  private var widgetCount: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * View type ids returned by getItemViewType and matched in onCreateViewHolder, addFontScale and
   * onBindViewHolder; the three values must stay distinct.
   */
  private val withoutImage = 2
  private val emptyCase = 4
  private val withImageGoToList = 3

  /**
   * Set only through loadItems; when true the adapter shows exactly one empty-state row whatever
   * mItems holds.
   */
  private var isEmpty: Boolean = false
  private var hasCreateAccess: Boolean = false

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      withoutImage -> {
        ViewHolder1(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.event_subject_widget_withoutimage, parent, false)
        ).apply {
          addFontScale(holders = this, viewType = withoutImage)
        }
      }
      withImageGoToList -> {
        ViewHolder2(
          LayoutInflater.from(parent.context).inflate(R.layout.event_gotolist, parent, false)
        ).apply {
          addFontScale(holders = this, viewType = withImageGoToList)
        }
      }
      else -> {
        NoDataViewHolder(
          LayoutInflater.from(parent.context).inflate(R.layout.event_no_data, parent, false)
        ).apply { addFontScale(this, emptyCase) }
      }
    }
  }

  // Scales the row height with the user's font scale
  private fun addFontScale(holders: Any?, viewType: Int) {
    val fontScale = MooResources.fontScale
    when (viewType) {
      emptyCase -> {
        // The casts hold because onCreateViewHolder always passes each holder together with its
        // own view type.
        val holder = holders as NoDataViewHolder
        // The empty-state row multiplies the height from its inflated layout, so its base size
        // comes from the XML.
        val height = holder.constraint.layoutParams.height
        holder.constraint.layoutParams.height = (height * (fontScale)).toInt()
      }
      withoutImage -> {
        val holder = holders as ViewHolder1
        // The other two rows ignore the XML height and use 110 passed through toPx; if that gives
        // 330 and the font scale is 1.2, the row is set to 396.
        holder.backgroundFrame.layoutParams.height =
          (110.toPx() * (fontScale)).toInt()
      }
      withImageGoToList -> {
        val holder = holders as ViewHolder2
        holder.constraint.layoutParams.height = (110.toPx() * (fontScale)).toInt()
      }
    }
  }

  class ViewHolder1(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val backgroundFrame: ConstraintLayout =
      itemView.findViewById<View>(R.id.background_frame) as ConstraintLayout
    val monthText: MooText =
      itemView.findViewById<View>(R.id.month_textview) as MooText
    val dateText: MooText =
      itemView.findViewById<View>(R.id.date_textview) as MooText
    val titleText: MooText =
      itemView.findViewById<View>(R.id.title_textview) as MooText
    val categoryText: MooText =
      itemView.findViewById<View>(R.id.category_textview) as MooText
  }

  class NoDataViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val backgroundImage: MooImage =
      itemView.findViewById<View>(R.id.background_image1) as MooImage
    val subtitle: MooText =
      itemView.findViewById<View>(R.id.subtitle1) as MooText
    val constraint: ConstraintLayout =
      itemView.findViewById<View>(R.id.constraint1) as ConstraintLayout
    val btnCreateEvent: MooButton =
      itemView.findViewById<View>(R.id.btn_create_event) as MooButton
  }

  class ViewHolder2(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val goToEventList: CardView = itemView.findViewById<View>(R.id.go_to_event_list) as CardView
    val constraint: ConstraintLayout =
      itemView.findViewById<View>(R.id.constraint) as ConstraintLayout
    val dashEventLastPageTitle: MooText =
      itemView.findViewById<View>(R.id.dash_events_lastpage_title) as MooText
    val dashEventLastPageSubtitle: MooText =
      itemView.findViewById<View>(R.id.dash_events_lastPage_subtitle) as MooText
    val eventLastEventGotomodule: MooImage =
      itemView.findViewById<View>(R.id.events_gotomodule_image) as MooImage
  }

  override fun getItemViewType(position: Int): Int =
    when {
      isEmpty -> emptyCase
      // The last position is always the closing card. With 3 items and a limit of 5, positions 0
      // to 2 are events and 3 is the card. Once the list reaches or passes the limit, the card
      // takes the last slot: 7 items with a limit of 5 show events 0 to 3 and the card at 4.
      mItems.isNotEmpty() -> if (position < itemCount - 1) withoutImage else withImageGoToList
      else -> withoutImage
    }

  /**
   * Replaces all state read by getItemCount and getItemViewType but does not notify the
   * RecyclerView, so rows change only after the caller triggers a notify. The emptyCase parameter
   * is a Boolean that shadows the view type constant inside this method.
   */
  fun loadItems(
    list: List<EventList>,
    widgetCount: Int?,
    emptyCase: Boolean,
    hasCreateAccess: Boolean = false
  ) {
    this.isEmpty = emptyCase
    this.widgetCount = widgetCount
    this.hasCreateAccess = hasCreateAccess
    this.mItems = list
  }

  // One extra slot is kept for the "go to list" card when fewer items than the widget limit exist
  override fun getItemCount(): Int {
    return when {
      isEmpty -> 1
      // Caps the count at the limit when the list is longer; the elvis fallback cannot apply
      // because the non-null check comes first.
      widgetCount != null && mItems.size > widgetCount!! -> widgetCount ?: mItems.size
      // With 3 items and a limit of 5 there are 4 rows, and with no limit one more than the items.
      // With exactly the limit, the count is the list size.
      mItems.isNotEmpty() -> if (mItems.size < (widgetCount ?: Int.MAX_VALUE))
        mItems.size + 1
      else
        mItems.size
      else -> 0
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // item stays unset when the position is past the list end, as for the closing card at position
    // mItems.size or the empty row. The exception is logged and swallowed. Only the event-row
    // branch reads item, and event positions are below itemCount - 1, so they fall inside the
    // list.
    lateinit var item: EventList
    try {
      item = mItems[position]
    } catch (e: Exception) {
      MooLog.d("Event Subject Widget", "Data Not Found : $e")
    }

    when (holder.itemViewType) {
      withoutImage -> initLayoutThree(holder as ViewHolder1, item)
      withImageGoToList -> initLayoutTwo(holder = holder as ViewHolder2)
      emptyCase -> noDataLayout(holder = holder as NoDataViewHolder)
    }
  }

  private fun noDataLayout(holder: NoDataViewHolder) {
    // An id of 0 is skipped, leaving the image set in the layout.
    val imageId = eventWidget.getImage("noeventsbannerimage")
    if (imageId != 0) holder.backgroundImage.setImage(imageId)
    holder.subtitle.text = eventWidget.getString("noEventsMsg")

    // Without create access the button is GONE, so it takes no space in the row.
    if (hasCreateAccess) {
      holder.btnCreateEvent.visibility = View.VISIBLE
      holder.btnCreateEvent.text = eventWidget.getString("tapToCreate")
      holder.btnCreateEvent.setOnClickListener {
        (eventWidget as EventWidgetClick).createdEvent()
      }
    } else
      holder.btnCreateEvent.visibility = View.GONE

    applyTheme(holder)
  }

  /**
   * Uses getStyle1, while the other two overloads use getStyle; each style is applied only when
   * the theme returns one, so missing keys leave the layout defaults.
   */
  fun applyTheme(holder: EventSubjectsWidgetAdapter.ViewHolder2) {
    val moTheme = eventWidget.theme
    moTheme.getStyle1("lastPageListBox")?.backgroundColor?.let {
      holder.goToEventList.setCardBackgroundColor(it.toInt())
    }

    moTheme.getStyle1("lastPageTitle")?.let {
      holder.dashEventLastPageTitle.setStyle(it)
    }

    moTheme.getStyle1("lastPageSubtitle")?.let {
      holder.dashEventLastPageSubtitle.setStyle(it)
    }

  }

  fun applyTheme(holder: EventSubjectsWidgetAdapter.NoDataViewHolder) {
    val moTheme = eventWidget.theme
    moTheme.getStyle("emptyBGView")?.backgroundColor?.let {
      holder.constraint.setBackgroundColor(it.toInt())
    }
    moTheme.getStyle("emptyTitle")?.let { holder.subtitle.setStyle(it) }
    moTheme.getStyle("tapToCreate")?.let {
      holder.btnCreateEvent.setStyle(it, it)
    }
  }

  /**
   * Tapping anywhere on the card opens the full event list; title, subtitle and image come from
   * the widget's string and image keys.
   */
  private fun initLayoutTwo(holder: ViewHolder2) {
    holder.goToEventList.setOnClickListener {
      eventWidgetClick.goToEventSubjectListViaWidgetClick()
    }

    val sublistTitle = eventWidget.getString("gotoModule")
    holder.dashEventLastPageTitle.text = sublistTitle
    val subListSubTitle = eventWidget.getString("mainList")
    holder.dashEventLastPageSubtitle.text = subListSubTitle
    holder.eventLastEventGotomodule.setImage(eventWidget.getImage("gotomodule"))

    applyTheme(holder)
  }


  /**
   * Fills one event row: a tap passes this event to the click handler, and the start date is
   * formatted three ways: a time line, the day number and the short month name.
   */
  private fun initLayoutThree(
    holder: EventSubjectsWidgetAdapter.ViewHolder1,
    eventList: EventList
  ) {
    holder.titleText.text = eventList.title
    holder.backgroundFrame.setOnClickListener {
      eventWidgetClick.eventSubjectDetailViaWidgetClick(eventList)
    }

    // The word from the "hrs" key is wrapped in single quotes, which date patterns treat as
    // literal text rather than format letters.
    val time = "HH:mm '" + eventWidget.getString("hrs") + "'"
    holder.categoryText.text = eventList.startDate.getFormattedDate(time)

    val startDate = eventList.startDate.getFormattedDate("dd")
    val startMonth = eventList.startDate.getFormattedDate("MMM")
    holder.dateText.text = startDate
    holder.monthText.text = startMonth

    applyTheme(holder)
  }

  /**
   * Runs on every bind, so a recycled row gets its themed colours and text styles set again each
   * time it is reused.
   */
  fun applyTheme(holder: EventSubjectsWidgetAdapter.ViewHolder1) {
    val moTheme = eventWidget.theme
    moTheme.getStyle("parentView")?.backgroundColor?.let {
      holder.backgroundFrame.setBackgroundColor(it.toInt())
    }

    moTheme.getStyle("monthStrong")?.let { holder.monthText.setStyle(it) }
    moTheme.getStyle("dateStrong")?.let { holder.dateText.setStyle(it) }
    moTheme.getStyle("titleDark")?.let { holder.titleText.setStyle(it) }
    moTheme.getStyle("time")?.let { holder.categoryText.setStyle(it) }

  }
}
