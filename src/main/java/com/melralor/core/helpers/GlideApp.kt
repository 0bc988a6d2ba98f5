/*
 * Load images into an ImageView with Glide. Sources are a URL with a placeholder, a URL with an
 * optional success or failure callback, or an animated GIF from a resource id. The top-level
 * fromUrl functions only forward to the extensions.
 */
package com.melralor.core.helpers

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog

fun ImageView.fromUrl(url: String, placeholder: Int) {

    val options = RequestOptions()
        .placeholder(placeholder)
    // Uses the application context, so the load is not tied to the lifecycle of the view's screen.
    Glide.with(AndroidApplication.applicationContext()).load(url)
        .apply(options)
        .into(this)
}

fun ImageView.fromUrl(url: String, callback: ((Boolean) -> Unit)? = null) {


    Glide.with(AndroidApplication.applicationContext())
        .load(url)
        .addListener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                callback?.invoke(false)
                MooLog.d("Glide", "Failure")
                // Returning false lets Glide go on with its normal failure handling on the target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?, model: Any?, target: Target<Drawable?>?,
                dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {

                callback?.invoke(true)
                MooLog.d("Glide", "Success")
                // Returning false lets Glide still set the drawable into the view.
                return false
            }
        }).into(this)

}

/**
 * The same loads, for callers that pass the view as the first argument.
 */
@JvmName("fromUrlOf")
fun fromUrl(imageView: ImageView, url: String, placeholder: Int) = imageView.fromUrl(url, placeholder)

/**
 * Without the JvmName, each wrapper would compile to the same static signature as the extension it
 * calls.
 */
@JvmName("fromUrlOf")
fun fromUrl(imageView: ImageView, url: String, callback: ((Boolean) -> Unit)? = null) =
    imageView.fromUrl(url, callback)

fun ImageView.fromGif(image: Int) {
    // Uses the view itself, so unlike fromUrl this load follows the view's lifecycle.
    Glide.with(this)
        .asGif()
        .load(image)
        .into(this)
}
