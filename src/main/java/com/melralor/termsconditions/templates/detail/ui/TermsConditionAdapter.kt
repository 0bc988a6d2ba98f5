/*
 * Binds a list of Data items to inflated rows. Each row's MooText gets the item's content as HTML,
 * then the fragment's theme style for that text, if the theme defines one. setItems replaces the
 * whole list and redraws every row, so callers pass a complete new list rather than single
 * changes.
 */
package com.melralor.termsconditions.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooText
import com.melralor.termsconditions.R
import com.melralor.termsconditions.module.data.Data

/**
 * One row per terms document, its HTML content rendered with links.
 */
class TermsConditionAdapter(
    private var items: List<Data>,
    private val fragment: TermsConditionsDetailFragment
) : RecyclerView.Adapter<TermsConditionAdapter.ViewHolder>() {

    fun setItems(items: List<Data>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.terms_condition_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.content.setHtml(items[position].content, true)
        // The style is looked up again on every bind. When the theme has no entry for this key,
        // the row keeps the styling its layout gave it.
        fragment.theme.getStyle("termsCondition_detail_content")?.let { holder.content.setStyle(it) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: MooText = itemView.findViewById(R.id.terms_content)
    }
}
