/*
 * Pager adapter that inflates one zoomable image page per gallery item and loads its URL with a
 * placeholder image. Each page has a touch listener that treats a press and release with little
 * movement as a tap and forwards it to onClickImage. The listener returns false, so the zoom view
 * still receives every touch event for pinching and panning. Pages are removed from the container
 * when destroyed, and no pager state is saved or restored.
 */
package com.melralor.core.ui.components.gallery

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.jsibbold.zoomage.ZoomageView
import com.melralor.core.R
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.ui.components.gallery.data.GalleryItem

class SlidingGalleryAdapter(
    private val context: Context?,
    var onGalleryImageClick: GalleryCommunication,
    private val galleryItemList: List<GalleryItem>
) : PagerAdapter() {

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return galleryItemList.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.gallery_row_view, view, false)
        val galleryItem = galleryItemList[position]
        val mImage = imageLayout.findViewById(R.id.image) as ZoomageView
        fromUrl(mImage, galleryItem.url, MooResources.getImage("detail_image_placeholder"))
        mImage.setOnTouchListener(object : View.OnTouchListener {
            // The start point is kept per page, between the ACTION_DOWN and ACTION_UP events of
            // one gesture.
            private var startX: Float = 0.toFloat()
            private var startY: Float = 0.toFloat()
            private val CLICK_ACTION_THRESHOLD = 200

            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                        startY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        val endX = event.x
                        val endY = event.y
                        // For a press at (100,100), a release at (150,250) moves 50 and 150 px and
                        // counts as a tap, while a release at (150,320) moves 220 px on y and does
                        // not.
                        if (isAClick(startX, endX, startY, endY)) {
                            onGalleryImageClick.onClickImage()
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the image view's own zoom and
                // pan handling still runs.
                return false
            }

            private fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
                val differenceX = Math.abs(startX - endX)
                val differenceY = Math.abs(startY - endY)
                // Movement of exactly 200 px on an axis still counts as a tap; only more than 200
                // on either axis rejects it.
                return !(differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD)
            }

        })
        // The page view itself is returned as the key object, so isViewFromObject can compare it
        // with the view by equality.
        view.addView(imageLayout, 0)
        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    /**
     * Returning null here, with restoreState doing nothing, means the pages are rebuilt from the
     * list rather than restored.
     */
    override fun saveState(): Parcelable? {
        return null
    }

}
