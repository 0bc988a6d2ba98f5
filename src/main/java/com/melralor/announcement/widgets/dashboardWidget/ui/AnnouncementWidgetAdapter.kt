/*
 * Shows announcements in a dashboard RecyclerView using three row kinds: announcement rows, one
 * trailing row that opens the full announcement list, and a single placeholder row when there is
 * nothing to show. loadItems sets the list, the row cap and the empty flag, and getItemCount and
 * getItemViewType derive the rows from those three values, with the last row always becoming the
 * link. Each holder's root height is scaled once by the font scale when it is created. Binding
 * fills in text and images from the widget's strings and images, then applies the theme overload
 * that matches the holder.
 */
package com.melralor.announcement.widgets.dashboardWidget.ui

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
import com.melralor.announcement.module.data.MainImage
import com.melralor.announcement.widgets.AnnouncementWidgetClick
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate

/**
 * widgetCount caps the number of rows, counting the link row, and null means no cap; mItems,
 * widgetCount and isEmpty are the shared state read by both getItemCount and getItemViewType.
 */
class AnnouncementWidgetAdapter(
    private var mItems: List<AnnouncementList>,
    private var announcementWidget: AnnouncementWidget,
    private val announcementWidgetClick: AnnouncementWidgetClick,
    private var widgetCount: Int?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each holder looks up its views in its constructor, so an inflated layout that lacks one of
     * these ids fails with a NullPointerException, because the fields are non-null.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val categoryGroup: LinearLayout = itemView.findViewById(R.id.category_group)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val category: MooText = itemView.findViewById(R.id.category)
        val categoryColor: MooShape = itemView.findViewById(R.id.category_color)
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


    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
        val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle1)
    }

    /**
     * These values are returned by getItemViewType and matched again by number in addFontScale, so
     * the two must stay in step.
     */
    private val typeOne = 1
    private val typeTwo = 2
    private val emptyCase = 3
    /**
     * When true, the adapter shows exactly one placeholder row, whatever the list holds.
     */
    private var isEmpty: Boolean = false

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than the two row types inflates the placeholder layout.
        return when (viewType) {
            typeOne -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.announcement_dashboard_widget, parent, false)
                ViewHolder(view).also { addFontScale(it, typeOne) }
            }
            typeTwo -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.go_to_announcement_list, parent, false)
                ViewHolder1(view).also { addFontScale(it, typeTwo) }
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.annoucement_no_data, parent, false)
                NoDataViewHolder(view).also { addFontScale(it, emptyCase) }
            }
        }
    }

    override fun getItemViewType(position: Int): Int =
        when {
            isEmpty -> emptyCase
            // The final position is always the link row, so real items fill only positions 0 to
            // itemCount - 2.
            mItems.isNotEmpty() -> if (position < itemCount - 1) typeOne else typeTwo
            else -> typeOne
        }

    /**
     * None of RecyclerView's notify methods is called here, so rows already on screen keep their
     * old content until the adapter is notified.
     */
    fun loadItems(list: List<AnnouncementList>, widgetCount: Int?, emptyCase: Boolean) {
        isEmpty = emptyCase
        this.widgetCount = widgetCount
        mItems = list
    }

    override fun getItemCount(): Int {
        return when {
            isEmpty -> 1
            // With 6 items and widgetCount 4 this gives 4 rows: items at positions 0 to 2, and the
            // link at position 3, because getItemViewType turns the last row into the link.
            widgetCount != null && mItems.size > widgetCount!! -> widgetCount!!
            // With fewer items than widgetCount, one extra row is added for the link, so 2 items
            // with widgetCount 4 give 3 rows; a null widgetCount sets no limit. When the size
            // equals widgetCount, the count stays at the size and the last item's slot is taken by
            // the link.
            mItems.isNotEmpty() -> if (mItems.size < widgetCount ?: Int.MAX_VALUE) mItems.size + 1 else mItems.size
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            typeOne -> {
                // Safe to index because typeOne is only returned for positions below itemCount -
                // 1, which is never more than mItems.size - 1.
                val item = mItems[position]
                initLayoutOne(holder as ViewHolder, item)
            }

            typeTwo -> {
                initLayoutTwo(holder as ViewHolder1)
            }

            emptyCase -> {
                noDataLayout(holder as NoDataViewHolder)
            }

        }
    }
    /**
     * Only the value "image" shows the main image; any other value hides it. Changing it does not
     * rebind rows that are already shown.
     */
    var groupBlockType: String  = "image"
        private set

    fun setGroupBlockType(groupBlockType: String) {
        this.groupBlockType = groupBlockType
    }

    /**
     * The height is multiplied and then truncated, so a root height of 200 with a font scale of
     * 1.5 becomes 300. This runs only when a holder is created, so recycled holders are not scaled
     * twice.
     */
    private fun addFontScale(holders: RecyclerView.ViewHolder, viewType: Int) {
        val fontScale = MooResources.fontScale
        when (viewType) {
            1 -> {
                val holder = holders as ViewHolder
                val f = holder.constraint.layoutParams.height * fontScale
                holder.constraint.layoutParams.height = f.toInt()
            }
            2 -> {
                val holder = holders as ViewHolder1
                val f = holder.constraint.layoutParams.height * fontScale
                holder.constraint.layoutParams.height = f.toInt()
            }
            3 -> {
                val holder = holders as NoDataViewHolder
                val f = holder.constraint.layoutParams.height * fontScale
                holder.constraint.layoutParams.height = f.toInt()
            }
        }
    }

    private fun initLayoutOne(holder: ViewHolder, item: AnnouncementList) {

        // The listener captures this item, so binding again replaces it with the listener for the
        // new item.
        holder.constraint.setOnClickListener {
            announcementWidgetClick.announcementDetailViaWidgetClick(item)

        }

        if (groupBlockType == "image") {
            holder.mainImage.visibility = View.VISIBLE
            val mainImage: MainImage? = item.mainImage
            if (mainImage != null) {
                // An image with an empty URL and a missing image both fall back to the square
                // placeholder; otherwise the placeholder is passed along while the URL loads.
                if (mainImage.url != "") {
                    fromUrl(
                        holder.mainImage, item.mainImage!!.url, announcementWidget.getImage("squareplaceholder")
                    )
                } else {
                    holder.mainImage.setImage(announcementWidget.getImage("squareplaceholder"))
                }
            } else {
                holder.mainImage.setImage(announcementWidget.getImage("squareplaceholder"))
            }
        } else {
            holder.mainImage.visibility = View.GONE
        }


        // A null category hides the group, and an empty name also hides it.
        item.category?.let {
            // A category without a name leaves the group visibility unchanged
            if (it.catName != null) {
                if (it.catName != "") {

                    holder.categoryGroup.visibility = View.VISIBLE
                    holder.category.text = item.category?.catName
                    item.category?.let {
                        // A missing color leaves the swatch background unchanged.
                        if (it.catColor != null) {
                            holder.categoryColor.setBackgroundColor(MooResources.getColor(it.catColor!!))
                        }
                    }

                } else {
                    holder.categoryGroup.visibility = View.GONE
                }
            }
        } ?: kotlin.run {
            holder.categoryGroup.visibility = View.GONE
        }



        holder.title.text = item.title

        // The localized suffix sits in single quotes so the date pattern treats it as literal
        // text, not as pattern letters; the result is the day, the short month, the 24-hour time,
        // then the suffix.
        val dateFormatWithTime = "dd MMM - HH:mm '${announcementWidget.getString("hrs")}'"
        item.publishedDate?.let {
            holder.publishedDateTime.text = getFormattedDate(it, dateFormatWithTime)
        }

        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24; older
        // devices use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Parsing twice handles descriptions stored with escaped markup: the first pass turns
            // "&lt;b&gt;" into the text "<b>", and the second pass renders that as bold.
            holder.description.text =
                Html.fromHtml(Html.fromHtml(item.description, Html.FROM_HTML_MODE_LEGACY).toString(), Html.FROM_HTML_MODE_LEGACY)
        } else {
            holder.description.text = Html.fromHtml(Html.fromHtml(item.description).toString())
        }

        applyTheme(holder)
    }

    private fun initLayoutTwo(holder: ViewHolder1) {
        holder.goToAnnouncementList.setOnClickListener {
            announcementWidgetClick.goToAnnouncementListViaWidgetClick()
        }

        // This row carries no announcement data; its title, subtitle and icon come only from the
        // widget's strings and images.
        val moduleName: String = announcementWidget.getString("gotoModule")
        holder.dashAnnouncementLastPageTitle.text = moduleName
        val mainList: String = announcementWidget.getString("mainList")
        holder.dashAnnouncementLastPageSubtitle.text = mainList
        holder.announcementLastAnnouncementGotomodule.setImage(announcementWidget.getImage("gotomodule"))
        applyTheme(holder)
    }

    private fun noDataLayout(holder: NoDataViewHolder) {
        val backgroundImage = announcementWidget.getImage("noannouncementsbannerimage")
        // A resource id of 0 means no image was found, so the image set in the layout stays.
        if (backgroundImage != 0) holder.backgroundImage.setImage(backgroundImage)
        holder.subtitle.text = announcementWidget.getString("noAnnouncementsMsg")
        applyTheme(holder)
    }

    /**
     * Each style is applied only if the theme returns it, and the parent background is changed
     * only when that style defines a color, so missing entries keep the layout defaults.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = announcementWidget.theme

        // Parent Page
        theme.getStyle("announcements_dashboardWidget_parentView")?.backgroundColor?.let {
            holder.constraint.setBackgroundColor(it)
        }

        theme.getStyle("announcements_dashboardWidget_date")?.let {
            holder.publishedDateTime.setStyle(it)
        }
        theme.getStyle("announcements_dashboardWidget_titleLabel")?.let {
            holder.title.setStyle(it)
        }
        theme.getStyle("announcements_dashboardWidget_categoryDark")?.let {
            holder.category.setStyle(it)
        }
        theme.getStyle("announcements_dashboardWidget_descLabel")?.let {
            holder.description.setStyle(it)
        }

    }

    /**
     * The link row's styles are looked up through getStyle1 with short keys, not the prefixed
     * names that the other two overloads use.
     */
    private fun applyTheme(holder: ViewHolder1) {
        val theme = announcementWidget.theme

        theme.getStyle1("lastPageTitle")?.let {
            holder.dashAnnouncementLastPageTitle.setStyle(it)
        }
        theme.getStyle1("lastPageSubtitle")?.let {
            holder.dashAnnouncementLastPageSubtitle.setStyle(it)
        }
        theme.getStyle1("lastPageListBox")?.backgroundColor?.let {
            holder.constraint.setBackgroundColor(it)
        }
    }

    /**
     * The placeholder's background and subtitle follow the same rule: each changes only when the
     * theme provides the matching style or color.
     */
    private fun applyTheme(holder: NoDataViewHolder) {
        val theme = announcementWidget.theme
        theme.getStyle("announcements_dashboardWidget_emptyBGView")?.backgroundColor?.let {
            holder.constraint.setBackgroundColor(it)
        }
        theme.getStyle("announcements_dashboardWidget_emptyTitle")?.let {
            holder.subtitle.setStyle(it)
        }

    }
}
