/*
 * Binds a list of Banner items into a RecyclerView, inflating each row from
 * banner_dashboard_widget and showing the banner image from its URL, with a placeholder supplied
 * by bannerWidget. Taps on a row go to bannerWidget as a BannerWidgetClick, together with the
 * tapped image view. loadItems replaces the list and then calls the supplied observer directly
 * rather than the adapter's own notify methods. Each row's height is scaled by the font scale
 * once, when its holder is created.
 */
package com.melralor.banner.widgets.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.banner.R
import com.melralor.banner.module.data.Banner
import com.melralor.banner.widgets.BannerWidgetClick
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources

class BannerWidgetAdapter(
    private var mItems: List<Banner>,
    private var bannerWidget: BannerWidget,
    private val adapterDataObserver: RecyclerView.AdapterDataObserver
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Caches the container and image views so that binding does not look them up again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
    }

    /**
     * Overwritten with the container's layout width each time a holder is created.
     */
    private var width: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.getContext()
        val inflater = LayoutInflater.from(context)
        // Inflate the layout
        val contactView = inflater.inflate(R.layout.banner_dashboard_widget, parent, false)
        // Passing parent with attachToRoot false gives the row its XML layout params without
        // attaching it. addFontScale then resizes it, so a 100 px height with font scale 1.3
        // becomes 130.
        return ViewHolder(contactView).apply {
            width = constraint.layoutParams.width
            addFontScale(this)
        }
    }

    /**
     * When the new list is empty the items are still replaced, but the observer is not told of any
     * change.
     */
    fun loadItems(list: List<Banner>) {

        mItems = list

        if (list.isNotEmpty()) {
            adapterDataObserver.onChanged()
        }
    }

    override fun getItemCount() = mItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Banner = mItems[position]
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        initLayout(holder as ViewHolder, item)
    }

    /**
     * toInt truncates, so 95 px at scale 1.15 gives 109.25, which becomes 109. It runs only at
     * creation, so recycled rows are not scaled twice.
     */
    private fun addFontScale(holders: ViewHolder) {
        val fontScale = MooResources.getFontScale()
        holders.constraint.layoutParams.height =
            ((holders.constraint.layoutParams.height * fontScale).toInt())
    }

    private fun initLayout(holder: ViewHolder, item: Banner) {
        // The placeholder is fetched from bannerWidget under the key bannerrectplaceholder and
        // passed along with the URL.
        holder.mainImage.fromUrl(item.imageUrl, bannerWidget.getImage("bannerrectplaceholder"))
        // Set on every bind so the listener captures the item now bound. bannerWidget must
        // implement BannerWidgetClick, or the cast throws when the row is tapped.
        holder.constraint.setOnClickListener {
            (bannerWidget as BannerWidgetClick).bannerDetailViaWidgetClick(
                item,
                holder.mainImage
            )
        }
    }

}
