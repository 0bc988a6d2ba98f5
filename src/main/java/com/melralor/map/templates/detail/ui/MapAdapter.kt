/*
 * Binds a list of spots to rows of a RecyclerView inside MapDetailFragment, taking row width,
 * theme styles and the placeholder image from that fragment. Each bound row is styled and shows
 * the spot's name and icon. Tapping a row opens the spot's coordinates in the Maps app, or in a
 * web page when that app cannot be resolved. loadItems swaps the list, and getItemCount and
 * onBindViewHolder then read the new one.
 */
package com.melralor.map.templates.detail.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.map.R
import com.melralor.map.module.data.Spot
import java.util.Random

class MapAdapter(private var mlist: List<Spot>, private var mapDetailFragment: MapDetailFragment) :
    RecyclerView.Adapter<MapAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val holder = ViewHolder(
            inflater.inflate(R.layout.map_row, parent, false)
        )
        addFontScale(holder)
        // Every row takes its width from the fragment when the row is created, not from the
        // inflated layout.
        holder.constraint.layoutParams.width = mapDetailFragment.getWidth()
        return holder
    }

    private fun addFontScale(holders: ViewHolder) {
        var scale = 1.0F
        val config = mapDetailFragment.context?.resources?.configuration
        if (config != null) {
            scale = config.fontScale
        }

        val height = holders.constraint.layoutParams.height

    }

    fun loadItems(list: List<Spot>) {
        mlist = list
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(vh: ViewHolder, pos: Int) {
        val item = mlist.get(pos)
        // Styles are reapplied on every bind because a recycled holder may come from any position.
        applyTheme(vh)

        vh.title.setText(item.spotName)
        // Loads the icon from its URL into the image view, passing the fragment's
        // squareplaceholder image as the placeholder.
        fromUrl(vh.spotImage, item.spotIcon, mapDetailFragment.getImage("squareplaceholder"))
        vh.constraint.setOnClickListener {
            item?.let {
                openMap(item)
            }
        }

    }

    private fun randColor(): Int {
        val rnd = Random()
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    }


    /**
     * Each style is looked up by name in the fragment theme, and a missing style leaves that view
     * as it was. The cell background uses the style's color converted to an Int.
     */
    private fun applyTheme(vh: ViewHolder) {
        val theme = mapDetailFragment.theme
        theme.getStyle("cellBgView")?.let {
            it.backgroundColor?.toInt()?.let { it1 -> vh.constraint.setBackgroundColor(it1) }
        }

        theme.getStyle("spotName")?.let {
            vh.title.setStyle(it)
        }
        theme.getStyle("separatorView")?.let {
            vh.separator.setStyle(it)
        }
    }

    // Opens the spot in Google Maps, or in the browser when the Maps app is not installed.
    private fun openMap(item: Spot) {
        // Nothing happens when either coordinate is null. For latitude 1.5, longitude 2.5 and name
        // A B, the URI is geo:1.5,2.5?q=1.5,2.5(A%20B).
        if (item.spotLatitude != null && item.spotLongitude != null) {
            val gmmIntentUri: Uri = Uri.parse(
                "geo:" + item.spotLatitude + "," + item.spotLongitude
                        + "?q=" + item.spotLatitude + "," + item.spotLongitude
                        + "(" + Uri.encode(item.spotName) + ")"
            )
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Restricting the intent to this package makes resolveActivity return null when no
            // matching app can handle it, which selects the web fallback.
            mapIntent.setPackage("com.google.android.apps.maps")

            val packageManager = Navigator.currentActivity.packageManager
            if (packageManager.resolveActivity(mapIntent, 0) != null) {
                Navigator.currentActivity.startActivity(mapIntent)
            } else {
                val uri = Uri.parse(
                    "https://google.com/maps/?q=" + item.spotLatitude + "," + item.spotLongitude + "&daddr=" + Uri.encode(item.spotName)
                )
                val intent = Intent(Intent.ACTION_VIEW, uri)
                Navigator.currentActivity.startActivity(intent)
            }
        }
    }


    /**
     * Looks up the row's views once per inflated row, so binding can reuse them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val spotImage: MooImage = itemView.findViewById(R.id.spot_image)
        val title: MooText = itemView.findViewById(R.id.title)
        val separator: MooShape = itemView.findViewById(R.id.separator)

    }
}
