/*
 * Lists notification channels as rows with an icon, a name and a checkbox, styled from the owning
 * fragment's theme. The fragment supplies the list through setList and receives checkbox changes
 * through OnClickItem as a position and the new checked state. Forced channels show their state in
 * a disabled checkbox with a tint of their own and report no changes.
 */
package com.melralor.notifications.templates.settings.android

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getLocale
import com.melralor.notifications.R
import com.melralor.notifications.module.data.Channel

/**
 * view supplies the theme styles and the channel images.
 */
class CategoryAdapter(val view: MooFragment, private val listener: OnClickItem) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    var list: List<Channel> = listOf()
        private set

    fun setList(list: List<Channel>) { this.list = list }

    interface OnClickItem {
        fun onClick(channelPosition: Int, checked:Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notifications_settings_category_list_item, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        applyTheme(holder)

        holder.channelName.text = item.name
        // The old listener is cleared before isChecked is set, so setting the bound value on a
        // recycled holder does not report a change through the previous row's listener.
        holder.channelCheckbox.setOnCheckedChangeListener(null)
        holder.channelCheckbox.isChecked = item.enabled
        // Forced channels cannot be toggled, so the user sees their stored enabled value as it is.
        holder.channelCheckbox.isEnabled = !item.forced
        // The icon key is the channel id lowercased in the app locale, followed by "_icon"; for an
        // id "NEWS" the key is "news_icon".
        holder.channelImage.setImage(view.getImage("${item.id.lowercase(getLocale(AndroidApplication.applicationContext()))}_icon"))

        // The lambda captures this bind's position, which the listener receives together with the
        // new checked state.
        if (!item.forced) {
            holder.channelCheckbox.setOnCheckedChangeListener { _, isChecked ->
                listener.onClick(position, isChecked)
            }
        } else {
            // Runs after applyTheme, so for forced rows this tint replaces the selected-channel
            // tint.
            view.theme.getStyle("notifications_settings_channelForced")?.let { style ->
                style.fontColor?.let { fontColor ->
                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_checked, android.R.attr.state_checked),
                        intArrayOf()
                    )
                    // Both colour entries are the same, so the checkbox gets this one colour
                    // whatever state applies.
                    val colors = intArrayOf(
                        fontColor,
                        fontColor
                    )
                    val colorStateList = ColorStateList(states, colors)
                    CompoundButtonCompat.setButtonTintList(holder.channelCheckbox, colorStateList)
                }
            }

        }

    }

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        val channel = itemView.findViewById(R.id.channel) as View
        val channelCheckbox = itemView.findViewById(R.id.channel_checkbox) as CheckBox
        val channelImage = itemView.findViewById(R.id.channel_image) as MooImage
        val channelName = itemView.findViewById(R.id.channel_name) as MooText

    }

    /**
     * Runs on every bind, so a holder reused from a forced row gets the selected tint back when
     * that style exists.
     */
    private fun applyTheme(item: ViewHolder) {

        view.theme.getStyle("notifications_settings_channelTitle")?.let {
            item.channelName.setStyle(it)
        }
        view.theme.getStyle("notifications_settings_channel")?.let { style ->
            style.backgroundColor?.let {
                item.channel.setBackgroundColor(it)
            }
        }

        view.theme.getStyle("notifications_settings_channelSelected")?.let { style ->
            style.fontColor?.let { fontColor ->

                val states = arrayOf(
                    intArrayOf(-android.R.attr.state_checked, android.R.attr.state_checked),
                    intArrayOf()
                )
                val colors = intArrayOf(
                    fontColor,
                    fontColor
                )
                val colorStateList = ColorStateList(states, colors)
                CompoundButtonCompat.setButtonTintList(item.channelCheckbox, colorStateList)
            }
        }
    }

}
