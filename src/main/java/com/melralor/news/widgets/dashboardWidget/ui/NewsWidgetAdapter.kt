/*
 * Feeds a dashboard RecyclerView with news rows, a trailing link row that opens the full list, or
 * a single no-data row. getItemCount and getItemViewType decide the layout together: the count
 * comes from isEmpty, widgetCount and the list size, and the last position always gets the link
 * row. onCreateViewHolder inflates one of three layouts and scales its height by the font scale
 * once. onBindViewHolder fills each row from the item and from strings and images looked up by key
 * on newsWidget, then styles it through the applyTheme overload for that holder class. loadItems
 * replaces mItems, widgetCount and isEmpty, which all of these read.
 */
package com.melralor.news.widgets.dashboardWidget.ui

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.news.R
import com.melralor.news.module.data.NewsList
import com.melralor.news.widgets.NewsWidgetClick

/**
 * mItems and widgetCount come from the constructor and are later replaced together by loadItems. A
 * null widgetCount puts no cap on the row count, while a value caps the total rows, link row
 * included. newsWidget supplies every string, image id and theme style looked up below, and
 * newsWidgetClick receives both kinds of tap.
 */
class NewsWidgetAdapter(
    private var mItems: List<NewsList>,
    private var newsWidget: NewsWidget,
    private val newsWidgetClick: NewsWidgetClick,
    private var widgetCount: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view type ids; getItemViewType returns one of them, and onCreateViewHolder,
     * addFontScale and onBindViewHolder each branch on the same values, so they must stay
     * distinct.
     */
    private val typeOne: Int = 1
    private val typeTwo: Int = 2
    private val emptyCase: Int = 3
    /**
     * When true the adapter shows exactly one no-data row whatever mItems holds; it is set only
     * through loadItems.
     */
    private var isEmpty: Boolean = false
    /**
     * Read at bind time: "image" shows the main picture and any other value hides it, so a change
     * appears only on rows bound afterwards.
     */
    var groupBlockType = "image"

    /**
     * Any view type other than typeOne or typeTwo falls through to the no-data layout. Height
     * scaling runs here, once per holder, rather than in onBindViewHolder, so a recycled holder is
     * not scaled again each time it is rebound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == typeOne) {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.news_dashboard_widget, parent, false)

            return ViewHolder(view).also {
                this.addFontScale(it, typeOne)
            }

        } else if (viewType == typeTwo) {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.go_to_news_list, parent, false)

            return ViewHolder1(view).also {
                this.addFontScale(it, typeTwo)

            }

        } else {
            //default
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.news_no_data, parent, false)

            return NoDataViewHolder(view).also {
                this.addFontScale(it, emptyCase)

            }

        }
    }

    /**
     * Multiplies the root height from the inflated layout by the font scale so larger text still
     * fits; for example, a 300 px row at scale 1.3 becomes 390 px. The holder is cast by type, so
     * type must match the holder's class or the cast throws.
     */
    private fun addFontScale(holder: Any, type: Int) {
        val fontScale: Float = MooResources.getFontScale()
        when (type) {

            typeOne -> {
                with((holder as ViewHolder)) {
                    constraint.layoutParams.height = (constraint.layoutParams.height * fontScale).toInt()
                }
            }

            typeTwo -> {
                with((holder as ViewHolder1)) {
                    constraint.layoutParams.height = (constraint.layoutParams.height * fontScale).toInt()
                }
            }

            emptyCase -> {
                with((holder as NoDataViewHolder)) {
                    constraint.layoutParams.height = (constraint.layoutParams.height * fontScale).toInt()
                }

            }

        }
    }

    /**
     * The row at itemCount - 1 is the link row and every earlier row is a news item. The last
     * typeOne branch, for an empty list, is not reached by binding, since getItemCount returns 0
     * then.
     */
    override fun getItemViewType(position: Int): Int = if (isEmpty) {
        emptyCase
    } else
        if (mItems.isNotEmpty()) {
            if (position<itemCount-1) typeOne else typeTwo
        } else {
            typeOne
        }

    /**
     * Only the fields are replaced and no notify call is made here, so the RecyclerView shows the
     * new rows only once the adapter is notified. Inside this method the Boolean parameter
     * emptyCase shadows the view-type field of the same name.
     */
    fun loadItems(list: List<NewsList>, widgetCount: Int?, emptyCase: Boolean) {
        this.isEmpty = emptyCase
        this.widgetCount = widgetCount
        mItems = list
    }

    /**
     * The link row takes the last slot. With widgetCount 3: 5 items give 3 rows (items 0–1, then
     * the link), 2 items give 3 rows (items 0–1, then the link), and 3 items give 3 rows (items
     * 0–1, then the link). With no widgetCount, 4 items give 5 rows, the link last. An empty
     * list that is not flagged empty gives 0 rows.
     */
    override fun getItemCount(): Int {

        var sizeVar = 0

        if (isEmpty) {
            sizeVar = 1
        } else {
            // A list longer than the cap is cut to exactly widgetCount rows, and the last of these
            // is the link row, so only widgetCount - 1 items appear.
            if (this.widgetCount != null && mItems.size > this.widgetCount!!) {
                sizeVar = widgetCount ?: mItems.size
            } else if (mItems.isNotEmpty()) {
                // The link row is added as an extra row only when the list is shorter than the
                // cap; a list exactly at the cap keeps its size, so its last item gives way to the
                // link row.
                sizeVar = if (mItems.size < (widgetCount ?: Int.MAX_VALUE)) {
                    mItems.size + 1
                } else {
                    mItems.size
                }

            }
        }

        return sizeVar
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This branches on the holder's stored view type. For typeOne, position is below itemCount
        // - 1, which never exceeds mItems.size, so the index is in range.
        when (holder.itemViewType) {
            typeOne -> {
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

    private fun noDataLayout(holder: NoDataViewHolder) {
        with(holder) {
            // getImage returns an Int id; 0 is taken as no image, so the layout's own background
            // stays.
            val nonewsbannerbg = newsWidget.getImage("nonewsbannerimage")
            if (nonewsbannerbg != 0) {
                backgroundImage.setImage(nonewsbannerbg)
            }
            val getTitle = newsWidget.getString("noNewsTitle")
            title.text = getTitle
            val getSubtitle = newsWidget.getString("noNewsMsg")
            subtitle.text = getSubtitle

            // This resolves to the NoDataViewHolder overload of applyTheme because this is
            // statically typed as that holder.
            applyTheme(this)
        }
    }

    private fun initLayoutOne(holder: ViewHolder, item: NewsList) {
        with(holder) {
            // The listener captures this item, so rebinding a recycled holder replaces it with the
            // new row's item.
            constraint.setOnClickListener {
                newsWidgetClick.newsDetailViaWidgetClick(item)
            }
            if (groupBlockType == "image") {
                mainImage.visibility = View.VISIBLE
                // Three cases fall back to the placeholder: no image object, an empty url or a
                // null url. Only a non-empty url is loaded through fromUrl, with the placeholder
                // passed along.
                if (item.mainImage != null && item.mainImage!!.url != "") {
                    if (item.mainImage?.url.isNullOrEmpty()) {
                        holder.mainImage.setImage(newsWidget.getImage("newssquareplaceholder"))
                    } else {
                        fromUrl(
                            holder.mainImage as ImageView,
                            item.mainImage!!.url,
                            newsWidget.getImage("newssquareplaceholder")
                        )
                    }
                } else {
                    holder.mainImage.setImage(newsWidget.getImage("newssquareplaceholder"))
                }
            } else {
                mainImage.visibility = View.GONE
            }


            // The category strip shows only when there is a non-empty name. Both branches set
            // visibility, so a recycled holder never keeps a strip from an earlier item.
            if (item.category != null && item.category!!.catName != "") {
                categoryGroup.visibility = View.VISIBLE
                category.text = item.category!!.catName
                categoryColor.setBackgroundColor(MooResources.getColor(item.category!!.catColor))
            } else {
                categoryGroup.visibility = View.GONE
            }
            title.text = item.title
            // The description is parsed twice. The first pass turns escaped entities such as
            // &lt;b&gt; back into markup, toString drops the spans, and the second pass renders
            // that markup. Flag 0 is the legacy parsing mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description.text =
                    Html.fromHtml(Html.fromHtml(item.description, 0).toString(), 0)
            } else {
                @Suppress("DEPRECATION")
                description.text = Html.fromHtml(Html.fromHtml(item.description).toString())

            }

            applyTheme(this)
        }
    }


    private fun initLayoutTwo(holder: ViewHolder1) {
        with(holder) {
            // The link row carries no item, so this callback takes no arguments.
            goToNewsList.setOnClickListener {
                newsWidgetClick.goToNewsListViaWidgetClick()
            }
            // The title, subtitle and icon are looked up on newsWidget by key on every bind.
            var dashNewsLastPageTitleText = newsWidget.getString("gotoModule")
            dashNewsLastPageTitle.text = dashNewsLastPageTitleText
            var dashNewsLastPageSubtitleText = newsWidget.getString("mainList")
            dashNewsLastPageSubtitle.text = dashNewsLastPageSubtitleText
            newsGoToModule.setImage(newsWidget.getImage("gotomodule"))

            applyTheme(this)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val categoryGroup: LinearLayout = itemView.findViewById(R.id.category_group)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val category: MooText = itemView.findViewById(R.id.category)
        val categoryColor: MooShape = itemView.findViewById(R.id.category_color)
        val title: MooText = itemView.findViewById(R.id.title)
        val description: MooText = itemView.findViewById(R.id.description)
    }

    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val goToNewsList: CardView = itemView.findViewById(R.id.go_to_news_list)
        val dashNewsLastPageSubtitle: MooText = itemView.findViewById(R.id.dash_news_lastPage_subtitle)
        val newsGoToModule: MooImage = itemView.findViewById(R.id.announcements_lastgrades_gotomodule)
        val dashNewsLastPageTitle: MooText = itemView.findViewById(R.id.dash_news_lastpage_title)

    }

    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
        val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)
        val title: MooText = itemView.findViewById(R.id.title1)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle1)
    }

    /**
     * Each style is optional, and a missing one leaves that view as the layout set it. The
     * parameter is nullable, but each caller passes a non-null holder, which the !! uses depend
     * on.
     */
    private fun applyTheme(holder: ViewHolder?) {
        val theme = newsWidget.theme
        val newsDashboardWidgetBg = theme.getStyle("news_dashboardWidget_bg")
        if (newsDashboardWidgetBg != null) {
            // backgroundColor is nullable; a null color skips the call and keeps the layout
            // background.
            newsDashboardWidgetBg.backgroundColor?.toInt()
                ?.let { holder!!.constraint.setBackgroundColor(it) }
        }

        val newsDashboardWidgetCat = theme.getStyle("news_dashboardWidget_cat")
        if (newsDashboardWidgetCat != null) {
            holder!!.category.setStyle(newsDashboardWidgetCat)
        }

        val newsDashboardWidgetDesc = theme.getStyle("news_dashboardWidget_desc")
        if (newsDashboardWidgetDesc != null) {
            holder!!.description.setStyle(newsDashboardWidgetDesc)
        }
        val newsDashboardWidgetTitle = theme.getStyle("news_dashboardWidget_title")
        if (newsDashboardWidgetTitle != null) {
            holder!!.title.setStyle(newsDashboardWidgetTitle)
        }
    }

    /**
     * The link row follows the same pattern, but its styles come from getStyle1 under their own
     * keys.
     */
    private fun applyTheme(holder: ViewHolder1?) {
        val theme = newsWidget.theme
        val dashLastPageTitle = theme.getStyle1("lastPageTitle")
        if (dashLastPageTitle != null) {
            holder?.dashNewsLastPageTitle!!.setStyle(dashLastPageTitle)
        }

        val dashLastPageSubtitle = theme.getStyle1("lastPageSubtitle")
        if (dashLastPageSubtitle != null) {
            holder?.dashNewsLastPageSubtitle!!.setStyle(dashLastPageSubtitle)
        }

        val dashLastPageListBox = theme.getStyle1("lastPageListBox")
        if (dashLastPageListBox != null) {
            dashLastPageListBox.backgroundColor?.toInt()?.let {
                holder?.constraint!!.setBackgroundColor(it)
            }

        }

    }

    /**
     * This shares the background style key with the news rows, so the empty row gets the same
     * background, while its title and subtitle use the empty-state keys.
     */
    private fun applyTheme(holder: NoDataViewHolder?) {
        val theme = newsWidget.theme
        val newsDashboardWidgetBg = theme.getStyle("news_dashboardWidget_bg")
        if (newsDashboardWidgetBg != null) {
            newsDashboardWidgetBg.backgroundColor?.toInt()
                ?.let { holder!!.constraint.setBackgroundColor(it) }
        }
        val newsDashboardWidgetEmptyTitle =
            theme.getStyle("news_dashboardWidget_emptyTitle")
        if (newsDashboardWidgetEmptyTitle != null) {
            holder!!.title.setStyle(newsDashboardWidgetEmptyTitle)
        }

        val newsDashboardWidgetEmptySubtitle =
            theme.getStyle("news_dashboardWidget_emptySubtitle")
        if (newsDashboardWidgetEmptySubtitle != null) {
            holder!!.subtitle.setStyle(newsDashboardWidgetEmptySubtitle)
        }

    }
}
