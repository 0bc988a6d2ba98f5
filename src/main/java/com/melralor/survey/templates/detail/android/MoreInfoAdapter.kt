/*
 * Binds a list of string pairs to rows that show the first value followed by a colon and the
 * second value beside it. Both texts are styled from the optional theme each time a row is bound.
 * Callers replace the whole list through setList, which redraws every row.
 */
package com.melralor.survey.templates.detail.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.survey.R

class MoreInfoAdapter(
    val resources: MooViewResources?
) : RecyclerView.Adapter<MoreInfoAdapter.ViewHolder>() {

    /**
     * Label and value pairs shown by the adapter; this reference is replaced only through setList.
     */
    private var itemList: List<Pair<String,String>> = listOf()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val key: MooText = itemView.findViewById(R.id.key)
        val value: MooText = itemView.findViewById(R.id.value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.survey_moreinfo_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]

        //Apply theme
        applyTheme(holder)

        // A pair ("Size", "3") shows as "Size:" in the key text and "3" in the value text.
        holder.key.text = item.first + ":"
        holder.value.text = item.second
    }

    fun setList(list: List<Pair<String,String>>) {
        itemList = list
        // Redraws every row, because the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    /**
     * Styles are looked up again on every bind. If the resources, the theme or a named style is
     * missing, that text keeps its existing style.
     */
    fun applyTheme(holder: ViewHolder) {

        //Set key style
        resources?.getTheme()?.getStyle("survey_detail_moreInfoKey")?.let {
            holder.key.setStyle(it)
        }

        //Set value style
        resources?.getTheme()?.getStyle("survey_detail_moreInfoValue")?.let {
            holder.value.setStyle(it)
        }

    }

}
