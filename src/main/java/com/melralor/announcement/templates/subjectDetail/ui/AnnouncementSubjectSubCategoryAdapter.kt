/*
 * Shows an announcement's subcategories as a list of text labels. Each row shows subCatName and
 * takes the theme style "announcements_detail_categoryTagLabel" when the theme defines one. The
 * list can be replaced through loadItems and is read with !! when rows are bound.
 */
package com.melralor.announcement.templates.subjectDetail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.data.Subcategory
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

class AnnouncementSubjectSubCategoryAdapter(
    var list: List<Subcategory>?,
    var theme : MooTheme

) :
    RecyclerView.Adapter<AnnouncementSubjectSubCategoryAdapter.ViewHolder>() {

    /**
     * Does not notify the adapter, so the caller must call notifyDataSetChanged or a similar
     * method before new items appear.
     */
    fun loadItems(list: List<Subcategory>?) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.announcement_detail_subcategory_item, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list?.size ?: -1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! throws if a row is bound while list is null.
        list!![position].let { subcategory ->
            holder.subCategoryText.text = subcategory.subCatName
            theme.getStyle("announcements_detail_categoryTagLabel")?.let { holder.subCategoryText.setStyle(it) }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subCategoryText : MooText = itemView.findViewById(R.id.sub_cateogry_text)
    }
}
