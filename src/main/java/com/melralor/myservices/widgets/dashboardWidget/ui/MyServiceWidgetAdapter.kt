/*
 * Adapter that shows the widget's SubList entries as cards in a RecyclerView. Each bind picks one
 * of two layouts from the widget's groupBlockType and sizes cells to a quarter of the screen width
 * less a margin. It then sets the title and applies the theme styles. A tap sends a
 * VIEW_INTERACTION analytics event with the service name, then hands the entry to the
 * MyServiceWidgetClick callback.
 */
package com.melralor.myservices.widgets.dashboardWidget.ui

import android.app.Activity
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.toPx
import com.melralor.myservices.R
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.widgets.MyServiceWidgetClick

/**
 * mlist is read by position on every bind and by getItemCount. The widget supplies groupBlockType,
 * the theme, the images and the context.
 */
class MyServiceWidgetAdapter(
    private val myServicesWidget: MyServicesWidget,
    private var mlist: List<SubList>,
    private var myServiceWidgetClick: MyServiceWidgetClick
) : RecyclerView.Adapter<MyServiceWidgetAdapter.ViewHolder>() {


    /**
     * Each id must exist in myservices_widget_row. Otherwise findViewById returns null and
     * initializing these non-null properties throws.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val serviceTitle: MooText = itemView.findViewById(R.id.service_title)
        val serviceImage: MooImage = itemView.findViewById(R.id.service_img)
        val separator: MooText = itemView.findViewById(R.id.separator)
        val cardView : CardView = itemView.findViewById(R.id.cardView)
    }

    /**
     * Shared by all rows and overwritten on each bind before it is used, so its start value is not
     * read.
     */
    private var cellWidth = 1.toPx()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.myservices_widget_row, parent, false)
        val viewHolder = ViewHolder(v)
        // Font scaling runs once per holder when it is created, not on rebinding, so a recycled
        // holder is not scaled twice.
        addFontScale(viewHolder)
        return viewHolder

    }

    override fun getItemCount() = mlist.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: SubList = mlist[position]
        // The listener is replaced on every bind, so a recycled holder reports the entry it now
        // shows. Analytics is sent before the click is forwarded.
        holder.constraint.setOnClickListener {
            val param: MutableMap<String, Any> = mutableMapOf()
            param["serviceName"] = data.serviceName
            param[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.TAP
            MooAnalytics.sendEvent(MooAnalyticEvent.VIEW_INTERACTION, param)
            myServiceWidgetClick.myServiceDetailViaWidgetClick(data)
        }

        optionalHandling(holder, data, position)


    }

    private fun optionalHandling(holder: ViewHolder, data: SubList, position: Int) {
        // In "image" mode the row shows a square picture, a three-line caption and a flat card.
        // Any other value hides the picture and makes the whole card a square tile with a two-line
        // caption.
        if (myServicesWidget.groupBlockType == "image") {
            holder.serviceImage.visibility = View.VISIBLE
            holder.separator.visibility = View.GONE
            // With a 1080px-wide screen and 45.toPx() equal to 135, the picture is (1080 - 135) /
            // 4 = 236px square.
            cellWidth = getCellWidth(45)
            holder.serviceImage.layoutParams.width = cellWidth
            holder.serviceImage.layoutParams.height = cellWidth
            holder.serviceTitle.setLines(3)
            holder.serviceTitle.gravity = Gravity.CENTER_HORIZONTAL
            holder.cardView.setCardElevation(0F)
            holder.cardView.requestLayout()
                data.imageUrl?.let {
                    holder.serviceImage.fromUrl(it, myServicesWidget.getImage("squareplaceholder"))
                    if(data.imageUrl==null)
                        holder.serviceImage.setImage(myServicesWidget.getImage("squareplaceholder"))
                }
            // Without an imageUrl the placeholder is set directly, so a recycled holder does not
            // keep the previous row's picture.
            if(data.imageUrl==null)
                holder.serviceImage.setImage(myServicesWidget.getImage("squareplaceholder"))
        } else {
            cellWidth = getCellWidth(48)
            holder.serviceImage.visibility = View.GONE
            holder.serviceTitle.setLines(2)
            holder.cardView.layoutParams.width = cellWidth
            holder.cardView.layoutParams.height = cellWidth
            holder.serviceTitle.gravity = Gravity.CENTER_HORIZONTAL.or(Gravity.BOTTOM)
            holder.cardView.setCardElevation(3.toPx().toFloat())
            holder.constraint.setPadding(5.toPx(),0,5.toPx(),0)


            val p: MarginLayoutParams =
                holder.cardView.layoutParams as MarginLayoutParams
            // Margins depend on position: the first tile gets a wider left margin and the last
            // gets no right margin. With two items, position 0 takes the first branch and position
            // 1 the last. With one item, only the first branch runs.
            if (position == 0) {
                p.setMargins(4.toPx(), 1.toPx(), 1.toPx(), 15.toPx())
              holder.cardView.requestLayout()
            } else if (position < mlist.size - 1) {
                p.setMargins(3.toPx(), 1.toPx(), 1.toPx(), 15.toPx())
                holder.cardView.requestLayout()
            } else {
                p.setMargins(3.toPx(), 1.toPx(), 0, 15.toPx())
                holder.cardView.requestLayout()
            }
            holder.cardView.radius = 10.toPx().toFloat()
        }


        // The title and the theme are set after the layout branch, so both modes share them.
        holder.serviceTitle.text = data.serviceTitle
        applyTheme(holder)
    }

    /**
     * Each style is applied only if the theme defines it. A missing key leaves the view as it was
     * laid out.
     */
    private fun applyTheme(holder: ViewHolder) {
        with(myServicesWidget.theme) {
            // to apply MooTheme
                getStyle("myservices_dashboardWidget_bgView")?.backgroundColor?.let {
                    holder.cardView.setCardBackgroundColor(it.toInt())
                }
                getStyle("myservices_dashboardWidget_title")?.let {
                    holder.serviceTitle.setStyle(it)
                }
                getStyle("myservices_dashboardWidget_seperatorView")?.let {
                    holder.separator.setStyle(it)
                }

            }
        }

    /**
     * Subtracts extraSpace, converted with toPx, from the screen width and splits the rest into
     * four columns with integer division. The widget's context must be an Activity, or the cast
     * throws.
     */
    private fun getCellWidth(extraSpace : Int = 45): Int {
        val displayMetrics = DisplayMetrics()
        (myServicesWidget.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
       val  width = displayMetrics.widthPixels - extraSpace.toPx()
        return width / 4
    }
    /**
     * Only in image mode is the row height multiplied by the font scale, so 100px at scale 1.3
     * becomes 130px. The text-only tile keeps its layout height.
     */
    private fun addFontScale(holder: ViewHolder){
        val scale = MooResources.getFontScale()
        val height = holder.constraint.layoutParams.height
        if (myServicesWidget.groupBlockType == "image") {
            holder.constraint.layoutParams.height =(scale*height).toInt()
        }
    }

}
