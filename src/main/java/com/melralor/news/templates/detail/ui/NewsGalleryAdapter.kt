/*
 * Shows at most six gallery cells for a news item: thumbnails at positions 0 to 4 and, at position
 * 5, a themed count tile instead of an image. Taps on a thumbnail or on the tile report the
 * position and the full list to the OnGalleryImageClick callback, while the fragment supplies the
 * placeholder image and the theme styles.
 */
package com.melralor.news.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.news.R
import com.melralor.news.module.data.Gallery
import com.melralor.news.templates.OnGalleryImageClick

class NewsGalleryAdapter(
    private var galleryList: List<Gallery>,
    private var onGalleryImageClick: OnGalleryImageClick,
    private val fragment: MooFragment
) :
    RecyclerView.Adapter<NewsGalleryAdapter.ViewHolder>() {

    /**
     * Only swaps the list reference; the caller must notify the adapter for the rows to redraw.
     */
    fun loadItems(galleryList: List<Gallery>) {
        this.galleryList = galleryList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.news_gallery_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Caps the row count at six: 9 images give 6, 3 images give 3.
        return if (galleryList.size <= 6) galleryList.size else 6
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val galleryItem = galleryList[position]
        holder.galleryCount.tag = position
        // Visibility is reset because a recycled holder may have been the count tile, whose image
        // was hidden.
        if (position < 5) {
            holder.galleryImage.visibility = View.VISIBLE
            holder.galleryImage.fromUrl(galleryItem.url, fragment.getImage("rectplaceholder"))
        }

        // Hidden by default so recycled holders drop the tile; with exactly six images the sixth
        // cell still becomes "+1" rather than a thumbnail.
        holder.galleryCount.visibility = View.GONE
        if (position == 5) {
            holder.galleryCount.visibility = View.VISIBLE
            // The images without a thumbnail: with 9 images, the five shown leave "+4".
            holder.galleryCount.text = "+${galleryList.size - 5}"
            holder.galleryCount.setOnClickListener {
                onGalleryImageClick.onClickGalleryImage(position, galleryList)
            }
            holder.galleryImage.visibility = View.GONE
            applyTheme(holder)
        }
        holder.galleryImage.setOnClickListener {
            onGalleryImageClick.onClickGalleryImage(position, galleryList)
        }
    }

    /**
     * Applies the value style and then the background style to the same count text.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = fragment.theme
        var style = theme.getStyle("news_detail_galleryValue")
        style?.let {
            holder.galleryCount.setStyle(it)
        }
        style = theme.getStyle("news_detail_galleryBGView")
        style?.let {
            holder.galleryCount.setStyle(it)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val galleryImage: MooImage = itemView.findViewById(R.id.gallery_image)
        val galleryCount: MooText = itemView.findViewById(R.id.gallery_count)
    }
}
