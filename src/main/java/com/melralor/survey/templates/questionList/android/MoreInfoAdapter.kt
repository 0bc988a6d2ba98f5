/*
 * Shows key and value text pairs in a RecyclerView, one row per pair, and styles each row's two
 * text widgets from optional theme resources. setList swaps in a new list and redraws all rows,
 * and onBindViewHolder then reads the pairs by position.
 */
package com.melralor.survey.templates.questionList.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.survey.R

class MoreInfoAdapter(val resources: MooViewResources?) : RecyclerView.Adapter<MoreInfoAdapter.ViewHolder>() {

    private var itemList: List<Pair<String, String>> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.survey_moreinfo_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]

        applyTheme(holder)
        // A pair ("Size", "10") shows as "Size:" and "10".
        holder.key.text = "${item.first}:"
        holder.value.text = item.second
    }

    fun setList(list: List<Pair<String, String>>) {
        this.itemList = list
        notifyDataSetChanged()
    }

    /**
     * Runs on every bind because recycled holders keep their earlier styles. If the resources
     * object, its theme or a style is missing, that widget keeps its current style.
     */
    fun applyTheme(holder: ViewHolder) {
        resources?.theme?.getStyle("survey_questionList_moreInfoKey")?.let { style ->
            holder.key.setStyle(style)
        }
        resources?.theme?.getStyle("survey_questionList_moreInfoValue")?.let { style ->
            holder.value.setStyle(style)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val key: MooText = itemView.findViewById(R.id.key)
        val value: MooText = itemView.findViewById(R.id.value)
    }
}
