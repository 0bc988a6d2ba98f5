/*
 * Feeds a RecyclerView inside an announcements widget with three kinds of row: announcement rows,
 * one closing row that links to the full list, and a single placeholder when the widget is marked
 * empty. loadItems stores the list, the optional row cap, the empty flag and the create-access
 * flag. getItemCount and getItemViewType work out the rows from those four values alone.
 * onCreateViewHolder inflates one layout per kind and scales its height by the font scale.
 * onBindViewHolder fills text, images, click handlers and theme styles, taking labels and styles
 * from announcementWidget and sending taps to announcementWidgetClick.
 */
package com.melralor.announcement.widgets.subjectsWidget.ui

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.widgets.AnnouncementSubjectWidgetClick
import com.melralor.core.implementations.theme.MooButton
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate

class AnnouncementSubjectsWidgetAdapter(
    private var mItems: List<AnnouncementList>,
    private val announcementWidget: AnnouncementSubjectsWidget,
    private val announcementWidgetClick: AnnouncementSubjectWidgetClick,
    private var widgetCount: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder,
     * onBindViewHolder and addFontScale; they must stay distinct.
     */
    private val typeOne = 1
    private val typeTwo = 2
    private val emptyCase = 3
    /**
     * Set only through loadItems; when true it overrides the list and yields exactly one
     * placeholder row.
     */
    private var isEmpty = false
    private var hasCreateAccess = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every branch of the when assigns holder, so the lateinit is always initialised before
        // the return.
        lateinit var holder: RecyclerView.ViewHolder
        when (viewType) {
            typeOne -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.announcement_subject_row, parent, false)
                holder = ViewHolder(v)
                // The same code is passed again here because addFontScale takes the holder as Any
                // and casts it by that code.
                addFontScale(holder , typeOne)
            }
            typeTwo -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.go_to_announcement_list_from_subject_widget, parent, false)
                holder = ViewHolder1(v)
                addFontScale(holder , typeTwo)
            }

            else -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.annoucement_no_data, parent, false)
                holder = NoDataViewHolder(v)
                addFontScale(holder , emptyCase)
            }
        }
        return holder
    }

    // Scales the row height by the user's font scale
    private fun addFontScale(viewHolder : Any , viewType : Int) {
        // The height comes from the inflated layout params, so a layout height of 100px with
        // fontScale 1.3 becomes 130px. A holder paired with the wrong code would throw
        // ClassCastException at the cast.
        val fontScale = MooResources.fontScale
        when(viewType){
            typeOne -> {
                val holder = viewHolder as ViewHolder
                holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * fontScale).toInt()
            }
            typeTwo -> {
                val holder = viewHolder as ViewHolder1
                holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * fontScale).toInt()
            }
            emptyCase -> {
                val holder = viewHolder as NoDataViewHolder
                holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * fontScale).toInt()
            }
        }

    }

    /**
     * Every row but the last is an announcement and the last is the link. With 3 items and no cap,
     * itemCount is 4: positions 0–2 give typeOne and 3 gives typeTwo. With 5 items and a cap of 3,
     * itemCount is 3: positions 0–1 are announcements and 2 is the link, so the third announcement
     * is not shown.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isEmpty) {
            emptyCase
        } else
            when {
                mItems.isNotEmpty() -> {
                    if (position < itemCount-1) {
                        typeOne
                    } else {
                        typeTwo
                    }
                }

                else -> typeOne
            }
    }

    /**
     * Only stores state; the emptyCase parameter shadows the Int field of the same name inside
     * this body. hasCreateAccess falls back to false when omitted.
     */
    fun loadItems(list: List<AnnouncementList>, widgetCount: Int?, emptyCase: Boolean, hasCreateAccess: Boolean = false) {
        isEmpty = emptyCase
        this.widgetCount = widgetCount
        this.hasCreateAccess = hasCreateAccess
        mItems = list
    }
    override fun getItemCount(): Int {
        // Copied to a local val so the null check below smart-casts; the var property itself could
        // not be smart-cast.
        val widgetCount1 = widgetCount
        return when {
            isEmpty -> 1
            // More items than the cap: the cap is returned, e.g. 5 items and cap 3 give 3 rows,
            // the last being the link.
            widgetCount1 != null && mItems.size > widgetCount1 -> widgetCount1
            mItems.isNotEmpty() -> {
                // A null widgetCount sets no limit. For example, 2 items with widgetCount 3 give 3
                // rows: both announcements plus the link. If the size equals the limit, the size is
                // returned, so the rows stay within the limit and the last one is the link row.
                if (mItems.size < (widgetCount1 ?: Int.MAX_VALUE)) {
                    mItems.size + 1

                } else {

                    mItems.size

                }
            }
            else -> 0
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            typeOne -> {
                // typeOne only occurs below itemCount - 1, and itemCount is at most size + 1, so
                // position is always a valid list index here.
                val item = mItems[position]
                val viewHolder = (holder as ViewHolder)
                initLayoutOne(viewHolder, item)
            }
            typeTwo -> {
                val viewHolder = (holder as ViewHolder1)
                initLayoutTwo(viewHolder)
            }
            emptyCase -> noDataLayout(holder as NoDataViewHolder)
        }

    }

    private fun initLayoutOne(viewHolder: ViewHolder, item: AnnouncementList) {
        viewHolder.constraint.setOnClickListener {
            announcementWidgetClick.announcementDetailViaSubjectWidgetClick(item)
        }
        viewHolder.mainImage.visibility = View.GONE
        viewHolder.categoryGroup.visibility = View.GONE
        viewHolder.title.text = item.title
        val dateTime = item.publishedDate
        if (dateTime != null) {
            // Gives text such as "05 Mar - 14:30" followed by a space and the widget's "hrs"
            // string. When publishedDate is null, this method does not set the date text.
            val time = getFormattedDate(dateTime, "dd MMM - HH:mm") + " "+announcementWidget.getString("hrs")
            viewHolder.publishedDateTime.text = time
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The text is decoded twice. The first pass turns escaped markup such as
            // "&lt;b&gt;Hi&lt;/b&gt;" into "<b>Hi</b>", and the second pass parses that into
            // styled "Hi". Flag 0 is the legacy parsing mode.
            viewHolder.description.text =  Html.fromHtml(Html.fromHtml(item.description, 0).toString(), 0)
        } else {
            // Before API 24 (Build.VERSION_CODES.N) the single-argument fromHtml overload is used,
            // with the same two-pass decode.
            viewHolder.description.text = Html.fromHtml(Html.fromHtml(item.description).toString())
        }
        applyTheme(viewHolder)
    }

    private fun initLayoutTwo(viewHolder: ViewHolder1) {
        // Only one click target here: the card sends the user to the full list without passing any
        // item.
        viewHolder.goToAnnouncementList.setOnClickListener {
            announcementWidgetClick.goToAnnouncementListViaSubjectWidgetClick()
        }
        viewHolder.dashAnnouncementLastPageTitle.text = announcementWidget.getString("gotoModule")
        viewHolder.dashAnnouncementLastPageSubtitle.text = announcementWidget.getString("mainList")
        // The arrow icon and both labels are looked up by key on the widget each time the row is
        // bound.
        viewHolder.announcementLastAnnouncementGotomodule.setImage(announcementWidget.getImage("gotomodule"))
        applyTheme(viewHolder)

    }

    private fun noDataLayout(viewHolder: NoDataViewHolder) {
        val bgImage = announcementWidget.getImage("noannouncementsbannerimage")
        // A zero resource id is treated as no image, so the layout's own background is kept.
        if (bgImage != 0) {
            viewHolder.backgroundImage.setImage(bgImage)
        }
        viewHolder.subtitle.text = announcementWidget.getString("noAnnouncementsMsg")

        // Both branches set the button's visibility, so a recycled placeholder never keeps a
        // button shown from an earlier bind.
        if(hasCreateAccess){
            viewHolder.btnCreateAnnouncement.apply {
                visibility = View.VISIBLE
                text = announcementWidget.getString("tapToCreate")
                // Here the tap goes through announcementWidget cast to the click interface, not
                // through announcementWidgetClick; the cast throws if the widget does not
                // implement it.
                setOnClickListener {
                    (announcementWidget as AnnouncementSubjectWidgetClick).createdEvent()
                }
            }
        }else
            viewHolder.btnCreateAnnouncement.visibility = View.GONE

        applyTheme(viewHolder)

    }

    /**
     * Child views are looked up once per inflated row and reused on each bind. mainImage and
     * categoryGroup are hidden on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val categoryGroup: LinearLayout = itemView.findViewById(R.id.category_group)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val category: MooText = itemView.findViewById(R.id.category)
        val title: MooText = itemView.findViewById(R.id.title)
        val description: MooText = itemView.findViewById(R.id.description)
        val publishedDateTime: MooText = itemView.findViewById(R.id.published_date_time)

    }

    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val goToAnnouncementList: CardView = itemView.findViewById(R.id.go_to_announcement_list)
        val dashAnnouncementLastPageSubtitle: MooText = itemView.findViewById(R.id.dash_announcements_lastPage_subtitle)
        val announcementLastAnnouncementGotomodule: MooImage = itemView.findViewById(R.id.announcements_lastgrades_gotomodule)
        val dashAnnouncementLastPageTitle: MooText = itemView.findViewById(R.id.dash_announcements_lastpage_title)

    }

    /**
     * Looks up ids ending in "1", which the placeholder layout uses in place of the announcement
     * row's ids.
     */
    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
        val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle1)
        val btnCreateAnnouncement : MooButton = itemView.findViewById(R.id.btn_create_announcement)
    }

    /**
     * Each theme style is optional. A missing style or a missing background colour leaves the
     * layout's value unchanged. The "tapToCreate" style is passed as both arguments of the
     * button's setStyle.
     */
    private fun applyTheme(viewHolder: NoDataViewHolder) {
        val theme = announcementWidget.theme
        var tempStyle = theme.getStyle("announcements_subjectsWidget_emptyBGView")
        tempStyle?.let {
            it.backgroundColor?.let { it1 -> viewHolder.constraint.setBackgroundColor(it1) }
        }
        tempStyle = theme.getStyle("announcements_subjectsWidget_emptyTitle")
        tempStyle?.let {
            viewHolder.subtitle.setStyle(it)
        }
        tempStyle = theme.getStyle("tapToCreate")
        tempStyle?.let {
            viewHolder.btnCreateAnnouncement.setStyle(it , it)
        }
    }

    /**
     * Styles the announcement row's background, date, title and description, and keeps layout
     * defaults wherever the theme has no entry.
     */
    private fun applyTheme(viewHolder: ViewHolder) {
        val theme = announcementWidget.theme
        var tempStyle = theme.getStyle("announcements_subjectWidget_parentView")
        tempStyle?.let {
            it.backgroundColor?.let { it1 -> viewHolder.constraint.setBackgroundColor(it1) }
        }
        tempStyle = theme.getStyle("announcements_subjectsWidget_date")
        tempStyle?.let {
            viewHolder.publishedDateTime.setStyle(it)
        }
        tempStyle = theme.getStyle("announcements_subjectsWidget_titleLabel")
        tempStyle?.let {
            viewHolder.title.setStyle(it)
        }
        tempStyle = theme.getStyle("announcements_subjectsWidget_descLabel")
        tempStyle?.let {
            viewHolder.description.setStyle(it)
        }
    }


    /**
     * Uses getStyle1 for the link row's keys in place of getStyle; as in the other overloads, a
     * null result skips that view.
     */
    private fun applyTheme(viewHolder: ViewHolder1) {
        val theme = announcementWidget.theme
        var tempStyle = theme.getStyle1("lastPageTitle")
        tempStyle?.let {
            viewHolder.dashAnnouncementLastPageTitle.setStyle(it)
        }
        tempStyle = theme.getStyle1("lastPageSubtitle")
        tempStyle?.let {
            viewHolder.dashAnnouncementLastPageSubtitle.setStyle(it)
        }
        tempStyle = theme.getStyle1("lastPageListBox")
        tempStyle?.let {
            it.backgroundColor?.let { it1 -> viewHolder.constraint.setBackgroundColor(it1) }
        }
    }

}
