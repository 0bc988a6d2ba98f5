/*
 * Binds a list of notifications into RecyclerView rows for the popup that owns it, taking strings,
 * images and styles from that popup. The popup passes fresh data to setList and then notifies the
 * adapter. Each bind fills in the category, the description, a relative or absolute date and an
 * unread marker, then reports taps back through OnClickItem with the item and its position. Row
 * height is scaled by the font scale once per created holder, and theme styles are applied again
 * on every bind.
 */
package com.melralor.notifications.templates.list.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.MooDate
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getLocale
import com.melralor.notifications.R
import com.melralor.notifications.module.data.Notification
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * view supplies getString, getImage and theme, and listener receives row taps.
 */
class ListAdapter(val view: ListPopup, private val listener: OnClickItem) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    companion object {
        const val TAG = "ListAdapter"
    }

    /**
     * Replaced as a whole by setList, and the change shows on screen only after the caller
     * notifies the adapter.
     */
    var list: List<Notification> = listOf()
        private set

    fun setList(list: List<Notification>) { this.list = list }

    /**
     * Implemented by the popup, which decides what a tap does from the item's mode.
     */
    interface OnClickItem {
        fun onClick(item: Notification, position: Int)
    }

    /**
     * Each new holder has its container height scaled once here, so a recycled holder is not
     * scaled again when it is bound again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.notifications_list_item, parent, false))
            .also {
                addFontScale(it)
            }
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        holder.category.text = item.category.name
        holder.description.text = item.description

        // Rows dated before today show dd/MM/yyyy, and rows from today show whole hours when the
        // gap is at least an hour, otherwise whole minutes. The gap goes through abs, so a date
        // ahead of now is shown the same way as one behind it. An exception from parsing or
        // formatting leaves the date text as it was.
        try {
            val date = MooDate(item.date)
            val currentDate = Date()
            val difference = abs(date.getDiffTime(currentDate))
            if (!isToday(item.date)){
                holder.date.text = date.getCustomFormat("dd/MM/yyyy")
            } else {
                if(difference >= TimeUnit.HOURS.toMillis(1)){
                    // toHours truncates, so a 90 minute gap gives 1 and the singular "hourAgo"
                    // text, while a gap of 3 h 20 min gives 3.0, passed as a float into the
                    // "hoursAgo" format.
                    val hours = TimeUnit.MILLISECONDS.toHours(difference).toFloat()
                    if (hours == 1f) {
                        holder.date.text = view.getString("hourAgo")
                    } else {
                        holder.date.text = String.format(view.getString("hoursAgo"), hours)
                    }
            }else{
                    // Under one hour, 30 seconds truncates to 0 and uses "minutesAgo" with 0.0,
                    // while exactly one minute uses "minuteAgo".
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(difference).toFloat()
                    if (minutes == 1f) {
                        holder.date.text = view.getString("minuteAgo")
                    } else {
                        holder.date.text = String.format(view.getString("minutesAgo"), minutes)
                    }
                }
            }
        } catch (e: Exception) {
        }

        holder.dateIcon.setImage(view.getImage("clock_icon"))
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        if (item.unread)
            holder.unread.visibility = View.VISIBLE
        else
            holder.unread.visibility = View.INVISIBLE

        applyTheme(holder)

        // The click listener is replaced on every bind and captures the item and position of this
        // bind.
        holder.itemView.setOnClickListener {
            listener.onClick(item, position)
        }
    }

    /**
     * Parses the stored string in the default locale, formats it again in the app locale and reads
     * it back through getDate. It then compares only the yyyy-MM-dd parts of that result and the
     * current time. Both day strings use the default time zone, so equal strings mean the same
     * calendar day there.
     */
    @Throws(ParseException::class)
    private fun isToday(compareDate: String): Boolean {
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            getLocale(AndroidApplication.applicationContext())
        )
        val date = Date()
        val td = sdf.format(getFormattedDate(compareDate))
        val compare = getDate(td)

        // Compare only the day part of both dates
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val todayString = formatter.format(date)
        val compareString = formatter.format(compare)

        val result = todayString
            .compareTo(compareString)
        return result == 0
    }

    /**
     * The pattern puts 'Z' in quotes, so it matches a literal Z and reads the time in the default
     * time zone. A string that does not match throws ParseException.
     */
    @Throws(ParseException::class)
    private fun getFormattedDate(dateInUTC: String): Date {
        val inputFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()
        )

        return inputFormat.parse(dateInUTC)
    }

    class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        val container = view.findViewById(R.id.container) as View
        val unread = view.findViewById(R.id.unread) as MooShape
        val category = view.findViewById(R.id.category) as MooText
        val description = view.findViewById(R.id.description) as MooText
        val dateIcon = view.findViewById(R.id.date_icon) as MooImage
        val date = view.findViewById(R.id.date) as MooText
    }

    /**
     * Only a fixed positive height is scaled, because MATCH_PARENT and WRAP_CONTENT are negative.
     * For example, 72 px at scale 1.3 becomes 93 after truncation.
     */
    private fun addFontScale(viewHolder: ViewHolder) {
        with(viewHolder){
            val h = container.layoutParams.height
            val fontScale = MooResources.getFontScale()
            if (h > 0 && fontScale != 1f) {
                container.layoutParams.height = (h * fontScale).toInt()
            }
        }
    }

    /**
     * A missing style key leaves that widget with the styling from its layout.
     */
    private fun applyTheme(item: ViewHolder) {
        view.theme.getStyle("itemUnread")?.let {
            item.unread.setStyle(it)
        }
        view.theme.getStyle("itemTitle")?.let {
            item.category.setStyle(it)
        }
        view.theme.getStyle("itemTitle")?.let {
            item.category.setStyle(it)
        }
        view.theme.getStyle("itemDescription")?.let {
            item.description.setStyle(it)
        }
        view.theme.getStyle("itemDate")?.let {
            item.date.setStyle(it)
        }

    }

}
