/*
 * Binds each subcategory entry as a row holding a header label, a subcategory title and a nested
 * two-column grid of that entry's own fields, which MyProfileSubChildAdapter renders.
 * getMainRecord scans the entry's child list for a checkbox with id "maincontact". When its value
 * is "true", the row counts as a main contact and the checkbox's name is resolved into the header
 * label. For the parent category "institutionalInformation", a non-blank value is shown as it is
 * rather than looked up as a string key. Theme styles are reapplied on every bind.
 */
package com.melralor.profile.template.myprofile.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getLocale
import com.melralor.profile.R
import com.melralor.profile.module.data.ListData

class MyProfileChildAdapter(
    private val mooFragment: MooFragment,
    val context: Context,
    val list: List<ListData>,
    val name: String
) : RecyclerView.Adapter<MyProfileChildAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // For example, a child with id "MainContact", type "CheckBox" and value "TRUE" yields
        // (true, that child's name), because all three are compared lowercase.
        val (isMainContact, defaultMainKey) = getMainRecord(data.list)
        if (isMainContact) {
            if (!data.value.isNullOrBlank() && name == "institutionalInformation") {
                holder.subCategory.text = data.value
            } else {
                // Here the value is used as a string key for getString; a null value leaves the
                // title null.
                holder.subCategory.text = data.value?.let { mooFragment.getString(it) }
                holder.mainTextView.text = mooFragment.getString(defaultMainKey)
            }
        } else {
            // Cleared explicitly because holders are recycled, so a label from an earlier
            // main-contact row would otherwise remain.
            holder.mainTextView.text = ""
            if (!data.value.isNullOrBlank() && name == "institutionalInformation") {
                holder.subCategory.text = data.value
            } else {
                holder.subCategory.text = data.value
            }
        }
        // A null maxLines leaves whatever line limit the view already has.
        data.maxLines?.let { holder.subCategory.setMaxLines(it) }
        applyTheme(holder)
        // Every bind builds a new nested adapter and a new two-column GridLayoutManager for this
        // entry's children.
        val adapter = MyProfileSubChildAdapter(mooFragment, data.list)
        holder.rvChild.layoutManager = GridLayoutManager(context, 2)
        holder.rvChild.adapter = adapter
    }

    /**
     * Returns the result for the first child that is a "maincontact" checkbox, and (false, "")
     * when there is none or its value is null. The locale comes from the application context, so
     * it does not depend on this adapter's context.
     */
    private fun getMainRecord(from: List<ListData>): Pair<Boolean, String> {
        var result = Pair(false, "")
        for (listData in from) {
            if (listData.id.lowercase(getLocale(AndroidApplication.applicationContext())) == "maincontact"
                && listData.type.lowercase(getLocale(AndroidApplication.applicationContext())) == "checkbox"
            ) {
                // Any other value, such as "yes", gives false but still carries the entry's name.
                result = listData.value?.lowercase(getLocale(AndroidApplication.applicationContext()))
                    ?.let { Pair(it == "true", listData.name) }
                    ?: Pair(false, "")
                // Only the first matching checkbox counts; later duplicates are ignored.
                break
            }
        }
        return result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.profile_child_row,
                parent,
                false
            )
        )

    override fun getItemCount() = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainTextView: MooText = itemView.findViewById(R.id.main_text)
        val subCategory: MooText = itemView.findViewById(R.id.subCategory_name)
        val rvChild: RecyclerView = itemView.findViewById(R.id.rv_child)
        val lineSeparator: MooShape = itemView.findViewById(R.id.separator)
    }

    fun applyTheme(holder: ViewHolder) {
        mooFragment.theme.getStyle("mainContactLabel")?.let { holder.mainTextView.setStyle(it) }
        mooFragment.theme.getStyle("subcategoryTitleLabel")
            ?.let { holder.subCategory.setStyle(it) }
        mooFragment.theme.getStyle("lineSeperator")?.let { holder.lineSeparator.setStyle(it) }
    }
}
