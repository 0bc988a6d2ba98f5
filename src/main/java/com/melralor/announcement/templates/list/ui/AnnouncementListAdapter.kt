/*
 * Binds announcements into card rows that are all inflated from one layout. Each row shows an
 * optional image, the publish time, a category tag, a title and an HTML description. Rows read
 * from mlist, which loadItems replaces. Placeholder images, strings, the theme and click handling
 * all come from the owning fragment, and theme styles are applied after the content of each bind.
 * groupBlockType decides whether the image is shown, and each row's fixed height is scaled by the
 * system font scale once, when the holder is created.
 */
package com.melralor.announcement.templates.list.ui

import android.content.Context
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

import com.melralor.announcement.R
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate

class AnnouncementListAdapter(val context: Context, private var mlist: List<AnnouncementList>, private var announcementListFragment: AnnouncementListFragment) :
    RecyclerView.Adapter<AnnouncementListAdapter.ViewHolder>() {
    /**
     * "image" shows the main image and any other value hides it; it is read on every bind, so a
     * change only reaches rows bound after it.
     */
    var groupBlockType: String = "image"
        private set

    /**
     * Public entry point for changing the block type, because the property's own setter is
     * private.
     */
    fun setGroupBlockType(groupBlockType: String) {
        this.groupBlockType = groupBlockType
    }
    /**
     * Looks up each row view once so binds avoid repeated findViewById; every id must exist in
     * announcement_row_with_image, since the fields are declared non-null.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryGroup: LinearLayout = itemView.findViewById(R.id.category_group)
        val constraint = itemView.findViewById<ConstraintLayout>(R.id.constraint)
        val cardView = itemView.findViewById<CardView>(R.id.card_view)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val category: MooText = itemView.findViewById(R.id.category)
        val categoryColor: MooShape = itemView.findViewById(R.id.category_color)
        val title: MooText = itemView.findViewById(R.id.title)
        val description: MooText = itemView.findViewById(R.id.description)
        val publishedDateTime: MooText = itemView.findViewById(R.id.published_date_time)
    }

    /**
     * viewType is ignored: every row uses the same layout, and the image is shown or hidden per
     * bind instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.announcement_row_with_image, parent, false)
        return ViewHolder(view).apply {
            // Scaling runs here, once per holder, because holders are recycled and scaling in
            // onBindViewHolder would multiply the height again on every reuse.
            addFontScale(this)
        }
    }

    /**
     * Swaps the backing list only; the caller must notify the adapter before the RecyclerView
     * redraws with the new items.
     */
    fun loadItems(list: List<AnnouncementList>){
        mlist = list
    }
    override fun getItemCount(): Int {
        return mlist.size
    }

    /**
     * Recycled holders keep old values, so every branch below sets visibility or text explicitly
     * rather than only on the non-empty path.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val announcement = mlist[position]
        if (groupBlockType == "image") {
            holder.mainImage.visibility = View.VISIBLE
            // A null image or an empty url shows the square placeholder; otherwise the url is
            // loaded, with the same placeholder passed along to fromUrl.
            if (announcement.mainImage?.url.isNullOrEmpty()) {
                holder.mainImage.setImage(
                    announcementListFragment.getImage("squareplaceholder")
                )
            } else {
                (holder.mainImage as ImageView).fromUrl(
                    announcement.mainImage!!.url,
                    announcementListFragment.getImage("squareplaceholder")
                )
            }
        } else {
            holder.mainImage.visibility = View.GONE
        }
        if (announcement.publishedDate != null) {
            // Shows the time formatted as "dd MMM - HH:mm", followed by the fragment's "hrs"
            // string; a missing date clears the text so a recycled row shows no stale time.
            holder.publishedDateTime.text = "${getFormattedDate(
                announcement.publishedDate!!,
                "dd MMM - HH:mm"
            )} ${announcementListFragment.getString("hrs")}"
        } else {
            holder.publishedDateTime.text = ""
        }
        if (announcement.category != null) {
            // The category group is shown only for a non-null category whose name is not empty;
            // the colour chip is set only when catColor is present.
            if (announcement.category?.catName != "") {
                holder.categoryGroup.visibility = View.VISIBLE
                holder.category.text = announcement.category?.catName
                announcement.category?.catColor?.let {
                    holder.categoryColor.setBackgroundColor(
                        MooResources.getColor(it)
                    )
                }
            } else {
                holder.categoryGroup.visibility = View.GONE
            }
        } else {
            holder.categoryGroup.visibility = View.GONE
        }
        holder.title.text = announcement.title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // Decoded twice: the first pass turns escaped entities into markup, the second renders
            // it, e.g. "&lt;b&gt;Hi&lt;/b&gt;" becomes bold "Hi".
            holder.description.text = Html.fromHtml(
                Html.fromHtml(announcement.description, Html.FROM_HTML_MODE_LEGACY).toString(),
                Html.FROM_HTML_MODE_LEGACY
            )

        } else {
            // Pre-N path runs the same two-pass decode with the single-argument fromHtml.
            holder.description.text =  Html.fromHtml(
                Html.fromHtml(announcement.description).toString()
            )
        }
        // The listener is set again on each bind so it captures the announcement at this position,
        // not the one the holder showed before.
        holder.cardView.setOnClickListener {
            announcementListFragment.onAnnouncementItemClickListener(announcement)
        }
        applyTheme(holder)
        optionalHandling(holder, announcement)
    }

    /**
     * Toggles the category text and colour views one by one; with a non-null category whose name
     * is empty they become visible but still cannot be seen, because bind set their categoryGroup
     * to GONE.
     */
    private fun optionalHandling(holder: ViewHolder, announcement: AnnouncementList) {
        if (announcement.category == null) {
            holder.categoryColor.visibility = View.GONE
            holder.category.visibility = View.GONE
        } else {
            holder.categoryColor.visibility = View.VISIBLE
            holder.category.visibility = View.VISIBLE
        }
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = announcementListFragment.theme
        theme.getStyle("announcements_list_parentView")?.run {
            backgroundColor?.let { holder.cardView.setCardBackgroundColor(it) }
            // Opacity is a percentage, so 80 becomes an alpha of 0.8f.
            backgroundOpacity?.let { holder.cardView.alpha = it.toFloat() / 100f }
        }
        theme.getStyle("announcements_list_dateTime")?.run {
            holder.publishedDateTime.setStyle(this)
        }
        theme.getStyle("announcements_list_titleLabel")?.run {
            holder.title.setStyle(this)
        }
        theme.getStyle("announcements_list_categoryNameDark")?.run {
            holder.category.setStyle(this)
        }
        theme.getStyle("announcements_list_descLabel")?.run {
            holder.description.setStyle(this)
        }
    }

    // Scales the row height with the system font scale
    private fun addFontScale(holders: Any?) {
        // A null fragment context falls back to scale 1f; the fixed height is multiplied and
        // truncated, so a height of 120 at scale 1.15 becomes 138.
        val rate =
            announcementListFragment.context?.resources?.configuration?.fontScale
                ?: 1f
        with(holders as ViewHolder) {
            constraint.layoutParams.height = (constraint.layoutParams.height * rate).toInt()
        }
    }
}
