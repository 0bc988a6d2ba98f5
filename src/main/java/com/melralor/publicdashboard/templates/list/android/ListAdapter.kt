/*
 * Feeds a RecyclerView with the fragment's items plus a footer row at the end. Each position is
 * its own view type, so onCreateViewHolder can use viewType as an index and choose the image
 * layout, the widget's own view or the footer layout. onBindViewHolder then fills only image and
 * footer rows. Styles, strings and images come from the owning MooFragment, and image taps go to
 * the OnClickItem listener.
 */
package com.melralor.publicdashboard.templates.list.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.publicdashboard.R
import com.melralor.publicdashboard.module.data.Type
import com.melralor.publicdashboard.templates.list.android.ListFragment.Item

class ListAdapter(private val fragment: MooFragment, private val listener: OnClickItem) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickItem {
        fun onClick(item: Item, position: Int)
    }

    /**
     * Index i is adapter position i, and index size is the footer.
     */
    var list: List<Item> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType equals the position, so with 3 items viewType 3 is the footer and 0 to 2 index
        // into list.
        if (list.size == viewType) {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.publicdash_list_footer,
                parent,
                false
            )
            return FooterViewHolder(itemView)
        }
        return when (list[viewType].type) {
            Type.IMAGE -> {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.publicdash_list_image_item,
                    parent,
                    false
                )
                ImageViewHolder(itemView)
            }
            Type.WIDGET -> {
                val lp = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // A WIDGET item must carry a widget; its view becomes the row at full width and
                // wrapped height.
                val itemView = list[viewType].widget!!.getWidgetView(parent.context).apply {
                    layoutParams = lp
                }
                WidgetViewHolder(itemView)
            }
        }
    }

    // One extra row for the footer when the list has items
    override fun getItemCount(): Int {
        return if (list.isEmpty()) {
            0
        } else {
            list.size + 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (list.size == position) {
            val holder1 = holder as FooterViewHolder
            fragment.theme.getStyle("footerText")?.let { holder1.text.setStyle(it) }
            fragment.theme.getStyle("footerText")?.backgroundColor?.let { holder1.linearLayout3.setBackgroundColor(it) }
            holder1.text.text = fragment.getString("copyright")
            holder1.logo.setImage(fragment.getImage("footer_logo"))
            return
        }

        val item = list[position]
        // holder.itemViewType equals position here, so this reads the same item as list[position].
        when (list[holder.itemViewType].type) {
            Type.IMAGE -> {
                if (holder is ImageViewHolder) {
                    // An image row without image data is left unbound.
                    item.image?.let {
                        holder.image.setOnClickListener {
                            listener.onClick(item, position)
                        }
                        holder.image.fromUrl(
                            it.imageUrl,
                            fragment.getImage("rectplaceholder")
                        )
                    }
                }
            }
            // Widget rows need no binding, because their view was built from the widget in
            // onCreateViewHolder.
            Type.WIDGET -> {
            }
        }
    }

    /**
     * With one type per position, a holder is reused only at its own position and is never bound
     * to a different item.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: MooImage = itemView.findViewById(R.id.image)
    }

    class WidgetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: MooText = itemView.findViewById(R.id.footer_text)
        val logo: MooImage = itemView.findViewById(R.id.footer_logo)
        val linearLayout3: LinearLayout = itemView.findViewById(R.id.linearLayout3)
    }
}
