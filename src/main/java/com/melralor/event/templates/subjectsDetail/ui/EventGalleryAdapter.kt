/*
 * Shows at most six gallery thumbnails, and the sixth cell also shows a "+N" count of the images
 * that are not shown. Taps on an image or on the count send the position and the whole list to the
 * OnGalleryImageClick. That same listener is cast to EventSubjectDetailListFragment to get the
 * placeholder image and the theme, so it has to be that fragment.
 */
package com.melralor.event.templates.subjectsDetail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.event.R
import com.melralor.event.module.data.Gallery
import com.melralor.event.templates.OnGalleryImageClick

class EventGalleryAdapter(
    private var galleryList: List<Gallery>,
    private var onGalleryImageClick: OnGalleryImageClick
) : RecyclerView.Adapter<EventGalleryAdapter.ViewHolder>() {

  /**
   * Only swaps the list reference and does not notify the RecyclerView, so the caller has to
   * refresh the adapter itself.
   */
  fun loadItems(galleryList: List<Gallery>) {
    this.galleryList = galleryList
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val rootView = layoutInflater.inflate(R.layout.event_gallery_row, parent, false)
    return ViewHolder(rootView)
  }

  override fun getItemCount(): Int {
    // Caps the row count at six, so a gallery of 9 images gives 6 rows and a gallery of 4 gives 4.
    return if (galleryList.size <= 6) galleryList.size else 6
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val gallery = galleryList[position]
    holder.galleryCount.tag = position

    if (position < 6) {
      holder.galleryImage.fromUrl(
          gallery.url, (onGalleryImageClick as EventSubjectDetailListFragment).getImage("squareplaceholder")
      )
    }
    //Apply more count and theme
    holder.galleryCount.visibility = View.GONE
    // The count was hidden just above because a recycled holder may still show it from position 5.
    // Only the last visible cell shows the count: with 9 images it reads "+3".
    if (position == 5) {
      holder.galleryCount.visibility = View.VISIBLE
      holder.galleryCount.text = "+${galleryList.size - 6}"
      holder.galleryCount.setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
          // Passes the full list, not only the six shown, so the receiver can page through every
          // image.
          onGalleryImageClick.onClickGalleryImage(position, galleryList)
        }
      })
      applyTheme(holder)
    }
    // OnClickListener
    holder.galleryImage.setOnClickListener(object : View.OnClickListener {
      override fun onClick(p0: View?) {
        onGalleryImageClick.onClickGalleryImage(position, galleryList)
      }
    })
  }

  /**
   * Looks up the image and count views once for each inflated row.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val galleryImage: MooImage = itemView.findViewById(R.id.gallery_image)
    val galleryCount: MooText = itemView.findViewById(R.id.gallery_count)
  }

  /**
   * Both styles are applied to the count view in turn, and a style the theme does not define is
   * skipped.
   */
  fun applyTheme(holder: ViewHolder) {
    val theme: MooTheme = (onGalleryImageClick as EventSubjectDetailListFragment).getTheme()
    theme.getStyle("events_detail_galleryValue")?.let {
      holder.galleryCount.setStyle(
          it
      )
    }
    theme.getStyle("events_detail_galleryBGView")?.let {
      holder.galleryCount.setStyle(
          it
      )
    }
  }
}
