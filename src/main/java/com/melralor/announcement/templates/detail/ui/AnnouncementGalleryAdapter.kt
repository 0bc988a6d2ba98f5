/*
 * Shows up to six announcement gallery thumbnails in a RecyclerView, loading each image from its
 * URL with the fragment's placeholder. When the list is longer, the sixth cell overlays a themed
 * "+N" count. Any tap hands the tapped position and the whole list to the OnGalleryImageClick
 * callback.
 */
package com.melralor.announcement.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.data.Gallery
import com.melralor.announcement.templates.OnGalleryImageClick
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText

class AnnouncementGalleryAdapter(
    private var galleryList: List<Gallery>,
    private var onGalleryImageClick: OnGalleryImageClick,
    private val fragment: MooFragment,
) :
    RecyclerView.Adapter<AnnouncementGalleryAdapter.ViewHolder>() {


    /**
     * Swaps the list that getItemCount and onBindViewHolder read; nothing here tells the
     * RecyclerView to redraw.
     */
    fun loadItems(galleryList: List<Gallery>) {
        this.galleryList = galleryList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.announcement_gallery_row, parent, false
        )
        return ViewHolder(view)

    }

    // At most six thumbnails are shown; the last one carries the count of the rest
    override fun getItemCount(): Int {
        return if (galleryList.size <= 6) galleryList.size else 6
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val galleryObj = galleryList[position]
        holder.galleryCount.tag = position
        if (position < 6)
            holder.galleryImage.fromUrl(
                galleryObj.url,
                fragment.getImage("rectplaceholder"),
            )
        // Holders are recycled, so the count label is hidden first and only the sixth cell of an
        // over-long list shows it again.
        holder.galleryCount.visibility = View.GONE
        // Example: with 9 items, position 5 shows the sixth image under a "+3" label, since 9 - 6
        // = 3.
        if (position == 5 && galleryList.size > 6) {
            holder.galleryCount.visibility = View.VISIBLE
            holder.galleryCount.text = "+${galleryList.size - 6}"
            holder.galleryCount.setOnClickListener {
                // The count label passes the full list, not just the six shown, so the receiver
                // can reach the hidden items.
                onGalleryImageClick.onClickGalleryImage(position, galleryList)
            }
            applyTheme(holder)
        }
        holder.galleryImage.setOnClickListener {
            onGalleryImageClick.onClickGalleryImage(position, galleryList)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val galleryImage: MooImage = itemView.findViewById(R.id.gallery_image)
        val galleryCount: MooText = itemView.findViewById(R.id.gallery_count)
    }

    /**
     * Applies the gallery value style and then the background style to the count label, skipping
     * either one the theme lacks.
     */
    private fun applyTheme(holder: ViewHolder) {
        fragment.getTheme().let { theme ->
            theme.getStyle("announcements_detail_galleryValue")?.let {
                    style ->
                    holder.galleryCount.setStyle(style)
            }
            theme.getStyle("announcements_detail_galleryBGView")?.let {
                    style ->
                    holder.galleryCount.setStyle(style)
            }
        }
    }
}
