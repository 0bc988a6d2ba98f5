/*
 * Shows gallery items as a horizontal thumbnail strip where each cell is a third of the parent's
 * measured width, and outlines the selected thumbnail with the border color from the theme's
 * "thumbnails_box" style. Tapping a thumbnail reports its position and item through
 * GalleryCommunication. The owner changes the selection with loadItems and must then notify the
 * adapter itself so the highlight moves.
 */
package com.melralor.core.ui.components.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.ui.components.gallery.data.GalleryItem

class BottomGalleryAdapter(
    private var mContext: Context,
    var selectedPosition: Int,
    var galleryItemList: List<GalleryItem>?,
    var onGalleryImageClick: GalleryCommunication,
    var fragment: MooFragment
) : RecyclerView.Adapter<BottomGalleryAdapter.ViewHolder>() {

    /**
     * Create ViewHolder for RecyclerView row
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.gallery_bottom, parent, false)
        val params = v.layoutParams
        // Each cell is one third of the RecyclerView's width, so a 900 px parent gives 300 px
        // cells and three thumbnails fill the strip; before the parent is measured, measuredWidth
        // is 0 and so is the cell width.
        params.width = parent.measuredWidth / 3
        v.layoutParams = params
        return ViewHolder(v, mContext)
    }


    override fun getItemCount(): Int {
        galleryItemList?.let {
            return galleryItemList!!.size
        }
        return -1
    }

    /**
     * Set ViewHolder's view with Model
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val gallery = galleryItemList!![position]
        fromUrl(holder.galleryImage, gallery.url, fragment.getImage("rectplaceholder"))
        // Every other holder has its border reset to 0, so a recycled view never keeps an old
        // highlight. If the style or its borderColor is missing, the selected cell keeps whatever
        // border it had.
        if (selectedPosition == position) {
            val mooStyle = fragment.theme.getStyle("thumbnails_box")
            mooStyle?.borderColor?.let {
                holder.galleryImage.setBorderColor(
                    it
                )
            }
        } else {
            holder.galleryImage.setBorderColor(0)
        }
        // The listener captures the position at bind time, so it is replaced on every bind.
        holder.galleryImage.setOnClickListener {
            onGalleryImageClick.onClickBottomGalleryImage(position, gallery)
        }

    }

    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
        val galleryImage: MooImage = itemView.findViewById(R.id.gallery_image)

    }


    /**
     * This only stores the values; the caller must call notifyDataSetChanged afterwards for the
     * border change to show.
     */
    fun loadItems(galleryItemList: List<GalleryItem>, selectedImagePosition: Int) {
        this.selectedPosition = selectedImagePosition
        this.galleryItemList = galleryItemList
    }

}
