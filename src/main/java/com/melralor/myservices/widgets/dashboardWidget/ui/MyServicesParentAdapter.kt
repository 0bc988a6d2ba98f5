/*
 * Shows a dashboard widget as a single RecyclerView row that holds either a grid of services or an
 * empty-state card. getItemViewType picks the layout from whether mItems is empty.
 * onCreateViewHolder inflates that layout and scales its height by the font scale, and
 * onBindViewHolder fills it. The grid path hands mItems to a nested MyServiceWidgetAdapter, while
 * the empty path sets a banner image and a message; both take images, strings and colors from
 * myServicesWidget. loadItem only replaces the list and sends no change notification, so the
 * caller must refresh the adapter before the new list shows.
 */
package com.melralor.myservices.widgets.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.myservices.R
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.widgets.MyServiceWidgetClick

class MyServicesParentAdapter(
    private val myServicesWidget: MyServicesWidget,
    private var mItems: List<SubList>,
    private var myServiceWidgetClick: MyServiceWidgetClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes shared by getItemViewType, onCreateViewHolder, addFontScale and
     * onBindViewHolder.
     */
    private val listDataFlag = 1
    private val noDataFlag = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == listDataFlag) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.myservices_widget_parent, parent, false)
            ListDataViewHolder(view).apply { addFontScale(this, listDataFlag) }
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.empty_widget, parent, false)
            NoDataViewHolder(view).apply { addFontScale(this, noDataFlag) }
        }
    }

    /**
     * The cast follows viewType, so the holder and flag passed in must match or the cast throws.
     * The height is multiplied and then truncated: a height of 200 at font scale 1.3 becomes 260.
     */
    private fun addFontScale(holders: Any, viewType: Int) {
        if (viewType == listDataFlag) {
            val holder = (holders as ListDataViewHolder)
            holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height*MooResources.fontScale).toInt()
        } else {
            val holder = (holders as NoDataViewHolder)
            holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height*MooResources.fontScale).toInt()
        }
    }

    fun loadItem(mainList: List<SubList>) {
        mItems = mainList
    }

    /**
     * There is always exactly one row, and the list or empty state is drawn inside it.
     */
    override fun getItemCount(): Int = 1
    /**
     * The choice is made again on every bind, so after loadItem and a refresh the row can switch
     * between grid and empty card.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mItems.isEmpty()) {
            noDataFlag
        } else {
            listDataFlag
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType == listDataFlag) {
            detailLayout(holder as ListDataViewHolder)
        } else if (viewType == noDataFlag) {
            noDataListLayout(holder as NoDataViewHolder)
        }
    }

    private fun detailLayout(holder: ListDataViewHolder) {
        // A result of 0 is treated as no image, and the layout's own image is kept.
        val image = myServicesWidget.getImage("threedot")
        if (image != 0) {
            holder.seeAll.setImage(image)
        }
        holder.seeAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                myServicesWidget.goToMyServiceListViaWidgetClick()
            }
        })
        // The span count equals the item count, so all services share one row; for example, 4
        // items give 4 columns. This path runs only when mItems is non-empty, so the span count is
        // at least 1.
        holder.recyclerView.layoutManager = GridLayoutManager(myServicesWidget.context,mItems.size)
      // A new nested adapter is built on each bind, so it always holds the current mItems.
      val  gridAdapter = MyServiceWidgetAdapter(myServicesWidget, mItems,myServiceWidgetClick)
        holder.recyclerView.adapter = gridAdapter
        detailApplyTheme(holder)
    }

    private fun detailApplyTheme(holder: ListDataViewHolder) {
        // If the style or its color is missing, the card keeps the color from its layout.
        myServicesWidget.theme.getStyle("myservices_dashboardWidget_bgView")?.let { style ->
            val bgColor = style.backgroundColor
            if (bgColor != null) {
                holder.cardView.setCardBackgroundColor(bgColor.toInt())
            }
        }

    }

    private fun noDataListLayout(holder: NoDataViewHolder) {
        val image = myServicesWidget.getImage("nomyservicesbannerimage")
        if (image != 0) {
            holder.backgroundImage.setImage(image)
        }
       holder.subtitle.text = myServicesWidget.getString("noServicesMsg")
        noDataApplyTheme(holder)
    }

    /**
     * Uses the same background style as the grid card, so both states share one background color.
     */
    private fun noDataApplyTheme(holder: NoDataViewHolder) {
        val theme = myServicesWidget.theme
        theme.getStyle("myservices_dashboardWidget_bgView")?.let { style ->
            val bgColor = style.backgroundColor
            if (bgColor != null) {
                holder.constraint.setBackgroundColor(bgColor.toInt())
            }
        }

        theme.getStyle("myservices_dashboardWidget_emptyTitle")?.let { style ->
            holder.subtitle.setStyle(style)
        }

    }


    /**
     * Child views are looked up once, when the holder is created, and reused on every bind.
     */
    class ListDataViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint : ConstraintLayout = itemView.findViewById(R.id.constraint)
        val cardView : CardView = itemView.findViewById(R.id.card_view)
        val seeAll : MooImage = itemView.findViewById(R.id.see_all)
        val recyclerView : RecyclerView = itemView.findViewById(R.id.recycler_view)
    }
    class NoDataViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint : ConstraintLayout = itemView.findViewById(R.id.constraint1)
        val backgroundImage : MooImage = itemView.findViewById(R.id.background_image1)
        val subtitle : MooText = itemView.findViewById(R.id.subtitle1)

    }

}
