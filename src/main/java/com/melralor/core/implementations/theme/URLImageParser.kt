/*
 * An Html.ImageGetter that returns an empty placeholder drawable for each img tag at once, then
 * loads the image through Glide. When the bitmap arrives, its BitmapTarget sizes it on the
 * TextView's thread, puts it inside the placeholder and resets the text so the span is laid out
 * again.
 */
package com.melralor.core.implementations.theme

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Html image getter that uses Glide to load image
 */
internal class URLImageParser(internal var mContext: Context,
                              internal val mTextView: TextView) : Html.ImageGetter {
    /**
     * Keeps a reference to every target this parser creates. Targets are only added here.
     */
    private val targets = ArrayList<BitmapTarget>()

    /**
     * Html calls this while it parses. The result has no size or content until Glide delivers the
     * bitmap.
     */
    override fun getDrawable(url: String): Drawable {
        val drawable = UrlDrawable()
        val requestBuilder = Glide.with(mContext).asBitmap().load(url)
        BitmapTarget(drawable).let{
            targets.add(it)
            requestBuilder.into(it)
        }
        return drawable
    }

    /**
     * Draws nothing until drawable is set by BitmapTarget.
     */
    class UrlDrawable : BitmapDrawable() {
        var drawable: Drawable? = null
        override fun draw(canvas: Canvas) {
            if (drawable != null) {
                drawable!!.draw(canvas)
            }
        }
    }

    inner class BitmapTarget(val urlDrawable: UrlDrawable) : SimpleTarget<Bitmap>() {
        internal lateinit var drawable: Drawable
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            drawable = BitmapDrawable(mContext.resources, resource)
            mTextView.post(object: Runnable{
                override fun run() {
                    // Only a bitmap wider than the laid-out TextView is scaled down to its width,
                    // e.g. a 300x200 bitmap in a 150-wide view gets Rect(0, 0, 150, 100).
                    val width = if (mTextView.width in 1 until drawable.intrinsicWidth) mTextView.width else drawable.intrinsicWidth
                    // Keeps the aspect ratio, using integer division.
                    val height = (width * drawable.intrinsicHeight) / drawable.intrinsicWidth
                    val rect = Rect(0, 0, width, height)
                    drawable.bounds = rect
                    // The placeholder's bounds decide how much room its image span takes.
                    urlDrawable.bounds = rect
                    urlDrawable.drawable = drawable
                    // Setting the same text again makes the TextView lay out its spans again with
                    // the new bounds.
                    mTextView.text = mTextView.text
                    mTextView.invalidate()
                }
            })
        }
    }
}
