/*
 * Binds a list of MoreInfo key/value pairs into more_detail_dialog_row rows, one per list entry.
 * Each bind sets both texts, hides the separator only on the final row, and then applies the
 * theme's optional styles to the key, value and separator views.
 */
package com.melralor.core.ui.components.moreDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.R
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

class MoreDetailAdapter (val theme: MooTheme, val list: ArrayList<MoreInfo>): RecyclerView.Adapter<MoreDetailAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.more_detail_dialog_row,
            parent, false
        )!!
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.key.text = list[position].key
        holder.value.text = list[position].value

        // The last row has no separator below it
        if (position == list.size - 1) {
            holder.separator.visibility = View.GONE
        } else {
            // Rows are recycled, so a holder that was once the last row must have its separator
            // shown again here.
            holder.separator.visibility = View.VISIBLE
        }

        applyTheme(holder)
    }

    /**
     * Each style is applied only when the theme returns one for that name; a missing name leaves
     * the view's current look in place.
     */
    private fun applyTheme(holder: ViewHolder) {
        this.theme.getStyle("moreDetail_subtitle")?.apply {
            holder.key.setStyle(this)
        }
        this.theme.getStyle("moreDetail_title")?.apply {
            holder.value.setStyle(this)
        }
        this.theme.getStyle("moreDetail_seperator")?.apply {
            holder.separator.setStyle(this)
        }
    }

    /**
     * Finds the three row views once, when the holder is created, so each bind only sets text,
     * visibility and style.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val key: MooText = view.findViewById(R.id.key)
        val value: MooText = view.findViewById(R.id.value)
        val separator: MooShape = view.findViewById(R.id.separator)
    }

}
