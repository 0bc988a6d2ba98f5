/*
 * Shows up to six gallery thumbnails on an event detail screen, with a "+N" badge on the sixth
 * tile that counts the images beyond it. The click listener is also cast to
 * EventDetailListFragment to fetch the placeholder image and the theme, so it must be one or
 * binding throws ClassCastException. Taps on a tile or on the badge pass the tapped position and
 * the full, uncapped list back to that listener.
 */
package com.melralor.event.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.event.R
import com.melralor.event.module.data.Gallery
import com.melralor.event.templates.OnGalleryImageClick

class EventGalleryAdapter(private var galleryList: List<Gallery>,
                          private var onGalleryImageClick: OnGalleryImageClick) : RecyclerView.Adapter<EventGalleryAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val galleryImage: MooImage = itemView.findViewById(R.id.gallery_image)
        val galleryCount: MooText = itemView.findViewById(R.id.gallery_count)
    }

    /**
     * Swaps in the list that getItemCount and onBindViewHolder read from then on.
     */
    fun loadItems(galleryList: List<Gallery>){

        this.galleryList = galleryList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.event_gallery_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {

        // Caps the grid at six tiles: 10 images give 6 tiles, and 4 images give 4.
        return if(galleryList.size <= 6) galleryList.size else 6
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val gallery: Gallery = galleryList[position]
        // The badge view's tag records which position it was last bound to.
        holder.galleryCount.tag = position

        if (position < 6){

            holder.galleryImage.fromUrl(gallery.url, (onGalleryImageClick as EventDetailListFragment).getImage("squareplaceholder"))
        }

        // Reset on every bind because holders are recycled; a holder that once showed the badge at
        // position 5 would otherwise keep it when reused for another position.
        holder.galleryCount.visibility = View.GONE

        // The last visible tile shows how many more images the gallery holds
        if (position == 5) {

            holder.galleryCount.visibility = View.VISIBLE
            // For 10 images this reads "+4", the total minus the six tiles shown.
            holder.galleryCount.text = "+" + (galleryList.size -6)
            holder.galleryCount.setOnClickListener {

                // Passes the whole list, not just the six shown tiles, so the viewer can page
                // through every image.
                onGalleryImageClick.onClickGalleryImage(position, galleryList)
            }

            applyTheme(holder)
        }

        holder.galleryImage.setOnClickListener {

            onGalleryImageClick.onClickGalleryImage(position, galleryList)
        }
    }

    /**
     * Both style lookups are applied to the badge text view, and each is applied only if the theme
     * defines that style.
     */
    fun applyTheme(holder: ViewHolder) {

        val theme = (onGalleryImageClick as EventDetailListFragment).getTheme()
        var styleItem = theme.getStyle("events_detail_galleryValue")
        if (styleItem != null)
            holder.galleryCount.setStyle(styleItem)

        styleItem = theme.getStyle("events_detail_galleryBGView")
        if (styleItem != null)
            holder.galleryCount.setStyle(styleItem)
    }
}
