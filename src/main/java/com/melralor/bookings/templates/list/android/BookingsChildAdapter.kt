/*
 * Renders a list of BookingData as cards in a RecyclerView. When a holder is created, its layout
 * is inflated and the container height is scaled by the user's font scale. On every bind the
 * holder gets the title, address, classroom code, formatted dates and status colour. The
 * fragment's theme styles are applied on each bind as well. The owning fragment supplies both the
 * localized label strings and the theme.
 */
package com.melralor.bookings.templates.list.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.bookings.R
import com.melralor.bookings.module.data.BookingData
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getFormattedDate

class BookingsChildAdapter(private val list: List<BookingData>, private val bookingsListFragment: BookingsListFragment) :
    RecyclerView.Adapter<BookingsChildAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.bookings_child_cell_item, parent, false)
        )
            .also { addFontScale(it) }
    }

    /**
     * Runs only from onCreateViewHolder, so a recycled holder is not scaled a second time. For
     * example, a height of 120 px with a font scale of 1.5 gives 180.0, which is stored as 180.
     */
    private fun addFontScale(holder: BookingsChildAdapter.ViewHolder) {
        //Cambiando el tamaño de constrain de acuerdo al font scale seleccionado.
        val size = MooResources.fontScale * holder.constraint.layoutParams.height
        holder.constraint.layoutParams.height = size.toInt()

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BookingsChildAdapter.ViewHolder, position: Int) {
        val item = list[position]
        holder.title.setText(item.title)

        // A booking without a location gets an empty address, so a recycled holder does not keep
        // the previous booking's address.
        item.location?.let {
            holder.locationText.setText(it.address)
        } ?: holder.locationText.setText("")
        holder.optionalText.setText(item.classroomCode)

        // The date line is written only when both dates are present and non-empty. Because of this
        // check, the !! operators below cannot throw.
        if (!item.startDate.isNullOrEmpty() && !item.endDate.isNullOrEmpty()) {
            val startDate = getFormattedDate(item.startDate!!, "dd/MM/yyyy HH:mm")
            val endDate = getFormattedDate(item.endDate!!, "dd/MM/yyyy HH:mm")

            // The text is built as the "incio" label, ": ", the start date, the "hrs" label, a
            // space, then the "fin" label, ": ", the end date and the "hrs" label again. Each
            // label is looked up by its key from the fragment.
            holder.date.setText(
                bookingsListFragment.getString("incio") + ": $startDate" + bookingsListFragment.getString(
                    "hrs"
                ) + " " +
                        bookingsListFragment.getString("fin") + ": $endDate" + bookingsListFragment.getString(
                    "hrs"
                )
            )
        }

        holder.statusLabel.setText(item.statusLabel)
        // statusStyle is a colour string such as "#B8E986" and is resolved through
        // MooResources.getColor.
        holder.statusIcon.setBackgroundColor(MooResources.getColor(item.statusStyle))

        applyTheme(holder)

    }

    /**
     * Each style key is optional. When the theme has no style for a key, that view keeps its
     * current style.
     */
    private fun applyTheme(holder: BookingsChildAdapter.ViewHolder) {
        val theme = bookingsListFragment.theme

        val titleStyle = theme.getStyle("titleLabel")
        if (titleStyle != null) {
            holder.title.setStyle(titleStyle)
        }

        val locationStyle = theme.getStyle("locationLabel")
        if (locationStyle != null) {
            holder.locationText.setStyle(locationStyle)
        }

        val campusCodeStyle = theme.getStyle("campusCodeLabel")
        if (campusCodeStyle != null) {
            holder.optionalText.setStyle(campusCodeStyle)
        }

        val dateTimeStyle = theme.getStyle("dateTimeLabel")
        if (dateTimeStyle != null) {
            holder.date.setStyle(dateTimeStyle)
        }

        val statusStyle = theme.getStyle("statusLabel")
        if (statusStyle != null) {
            holder.statusLabel.setStyle(statusStyle)
        }

        val separatorStyle = theme.getStyle("separator")
        if (separatorStyle != null) {
            holder.seperator.setStyle(separatorStyle)
        }

    }

    /**
     * Looks up every child view once, when the holder is created, so binding does not repeat the
     * findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint);
        val title: MooText = itemView.findViewById(R.id.title_text)
        val locationText: MooText = itemView.findViewById(R.id.location_text)
        val optionalText: MooText = itemView.findViewById(R.id.optional_text)
        val date: MooText = itemView.findViewById(R.id.date_text)
        val statusLabel: MooText = itemView.findViewById(R.id.statusLabel)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val seperator: MooShape = itemView.findViewById(R.id.seperator)
        val statusIcon: MooShape = itemView.findViewById(R.id.statusIcon)
    }

}
