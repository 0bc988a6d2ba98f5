/*
 * Renders the leaf key/value pairs of a profile section, either in a grid inside a parent card or
 * inside a subcategory row. The key label comes from getString on the entry's name, and the value
 * text is shown raw. Entries of type "checkbox" hide the key, the value and the checkbox itself,
 * though the checkbox state is still set from the value. All other types show the key and value.
 * Both limits and styles are applied on every bind.
 */
package com.melralor.profile.template.myprofile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.widget.MooText
import com.melralor.profile.R
import com.melralor.profile.module.data.ListData

class MyProfileSubChildAdapter(
    private val mooFragment: MooFragment,
    private val list: List<ListData>
) : RecyclerView.Adapter<MyProfileSubChildAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // The same line limit applies to key and value; null keeps the views' current limits.
        data.maxLines?.let {
            holder.key.setMaxLines(it)
            holder.value.setMaxLines(it)
        }
        holder.key.text = mooFragment.getString(data.name)
        // Null or empty values become an explicit empty string so a recycled holder does not keep
        // the old text.
        if (data.value.isNullOrEmpty()) {
            holder.value.text = ""
        } else {
            holder.value.text = data.value
        }
        if (data.type == "checkbox") {
            holder.key.visibility = View.GONE
            holder.value.visibility = View.GONE
            holder.checkBox.visibility = View.GONE
            data.value?.let {
                // A substring test that is case-sensitive: "true" checks the box, "TRUE" unchecks
                // it, and a null value leaves the recycled state unchanged.
                holder.checkBox.isChecked = it.contains("true")
            }

        } else {
            holder.key.visibility = View.VISIBLE
            holder.value.visibility = View.VISIBLE
            holder.checkBox.visibility = View.GONE

        }
        applyTheme(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.profile_subchild_row,
                parent,
                false
            )
        )

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val key: MooText = itemView.findViewById(R.id.key)
        val value: MooText = itemView.findViewById(R.id.value)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
    }

    fun applyTheme(holder: ViewHolder) {
        mooFragment.theme.getStyle("infoTitleLabel")?.let { holder.key.setStyle(it) }
        mooFragment.theme.getStyle("infoValueLabel")?.let { holder.value.setStyle(it) }
    }
}
