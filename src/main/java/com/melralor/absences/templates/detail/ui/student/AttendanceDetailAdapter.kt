/*
 * Shows a mixed list of attendance data in a RecyclerView, with one view type per element class. A
 * StatisticsDetail becomes a card with a donut chart, a nested statistics list, an optional info
 * link and alert text. An AttendanceItem becomes a row with a nested session list, and when it has
 * a grouper, a header that toggles that list. getItemViewType picks the type from each element's
 * runtime class, and onCreateViewHolder inflates the matching layout. onBindViewHolder casts the
 * element at the same position to the matching type. The alerts object is shared by every chart
 * row, and setAttendanceList swaps it together with the list.
 */
package com.melralor.absences.templates.detail.ui.student

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.absences.R
import com.melralor.absences.module.data.AttendanceAlert
import com.melralor.absences.module.data.AttendanceItem
import com.melralor.absences.module.data.StatisticsDetail
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.donutChart.MooChartData
import com.melralor.core.ui.components.donutChart.MooDonutChart

/**
 * The fragment supplies the theme styles and images, and the context is used for the layout
 * managers of the nested lists.
 */
class AttendanceDetailAdapter(
    val context: Context,
    var alerts: AttendanceAlert? = null,
    val fragment: MooFragment,
    var list: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These view-type codes are returned by getItemViewType and matched again in
     * onCreateViewHolder and onBindViewHolder.
     */
    private val chartType = 0
    private val attendanceType = 1

    /**
     * Only replaces the two references that later binds read, and does not call any notify method
     * itself.
     */
    fun setAttendanceList(attendanceList: List<Any>, attendanceAlerts: AttendanceAlert?) {
        list = attendanceList
        alerts = attendanceAlerts
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?
        if (viewType == chartType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.attendance_detail_row_chart, parent, false)
            holder = ViewHolderChart(view)
            // The scaling runs once, when the holder is created, so a recycled chart holder keeps
            // the width it was given then.
            addFontScale(holder)
        } else if (viewType == attendanceType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.attendance_detail_row_attendance, parent, false)
            holder = ViewHolderAttendance(view)
        } else {
            holder = null
        }
        // Any other view type, such as the -1 that getItemViewType returns for an unknown element
        // class, leaves holder null and throws NullPointerException here.
        return holder ?: throw NullPointerException()
    }

    // Widens the donut chart in proportion to the system font scale.
    private fun addFontScale(holders: Any?) {
        // Falls back to 1.0 when the fragment has no context. For example, a width of 200 px with
        // a fontScale of 1.3 becomes 260 px.
        val fontScale = fragment.context?.resources?.configuration?.fontScale ?: 1.0f
        (holders as ViewHolderChart).let {
            val width = it.donutChart.layoutParams.width
            it.donutChart.layoutParams.width = (width * fontScale).toInt()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            chartType -> {
                // The cast holds because getItemViewType chose chartType from the class of this
                // same element.
                val detail = (list[position] as StatisticsDetail)
                (holder as ViewHolderChart).bid(context, detail, alerts, fragment)
                alerts?.style?.let {
                    fragment.theme.getStyle(it)?.let { style ->
                        holder.alert.setStyle(style)
                    }
                }
            }

            attendanceType -> {
                val item = list[position] as AttendanceItem
                (holder as ViewHolderAttendance).let { attendance ->
                    holder.recyclerViewSessions.layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    // A new layout manager and session adapter are made on every bind, so a
                    // recycled holder always shows the current item's sessions.
                    val adapter =
                        AttendanceSessionAdapter(fragment, item.sessions)
                    holder.recyclerViewSessions.adapter = adapter
                    // A row without a grouper hides the header and always shows its sessions. The
                    // click listener is cleared so that a holder recycled from a grouped row does
                    // not keep the toggle.
                    if (item.grouper == null) {
                        holder.itemView.setOnClickListener(null)
                        attendance.bind()
                        applyThemeSelectedAttendance(holder)
                    } else {
                        // The toggle flag is stored on the item, not on the holder, so it survives
                        // recycling. For example, if collapse is false, a click sets it to true,
                        // makes the sessions VISIBLE and applies the selected theme.
                        holder.bindCollapse(item)
                        holder.itemView.setOnClickListener {
                            val collapse = item.collapse
                            item.collapse = !collapse
                            holder.recyclerViewSessions.visibility =
                                if (item.collapse) View.VISIBLE else View.GONE
                            if (collapse) {
                                applyThemeUnSelectedAttendance(holder)
                            } else {
                                applyThemeSelectedAttendance(holder)
                            }
                        }
                        // The unselected theme is applied on every bind of a grouped row, whatever
                        // the stored collapse value is.
                        applyThemeUnSelectedAttendance(holder)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // Elements that are neither AttendanceItem nor StatisticsDetail map to -1.
        return when (list[position]) {
            is AttendanceItem -> attendanceType
            is StatisticsDetail -> chartType
            else -> -1
        }
    }

    /**
     * The background is set only when the style exists and has a background color. The title style
     * is the same one used by the unselected variant, so the two variants differ only in
     * background.
     */
    private fun applyThemeSelectedAttendance(holder: ViewHolderAttendance) {
        fragment.theme.getStyle("attendance_detail_groupBackgroundSelected")?.let { style ->
            style.backgroundColor?.run {
                holder.grouperView.setBackgroundColor(this)
            }
        }
        fragment.theme.getStyle("attendance_detail_groupTitle")?.let {
            holder.attendanceTitle.setStyle(it)
        }
    }

    private fun applyThemeUnSelectedAttendance(holder: ViewHolderAttendance) {
        fragment.theme.getStyle("attendance_detail_groupBackgroundNonselected")?.let { style ->
            style.backgroundColor?.run {
                holder.grouperView.setBackgroundColor(this)
            }
        }
        fragment.theme.getStyle("attendance_detail_groupTitle")?.let {
            holder.attendanceTitle.setStyle(it)
        }
    }

    class ViewHolderChart(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val donutChart: MooDonutChart = itemView.findViewById(R.id.attendance_detail_donut_chart)
        private val openUrl: MooImage = itemView.findViewById(R.id.open_url)
        private val cardView: CardView = itemView.findViewById(R.id.cardView)
        /**
         * This field is public because onBindViewHolder restyles the alert after bid.
         */
        val alert: MooText = itemView.findViewById(R.id.alert_text)

        private val recyclerView: RecyclerView =
            itemView.findViewById(R.id.attendance_detail_recycler_view)

        /**
         * Fills a chart card from one StatisticsDetail and the shared alerts object.
         */
        fun bid(
            context: Context,
            statisticsDetail: StatisticsDetail,
            alerts: AttendanceAlert?,
            fragment: MooFragment
        ) {
            val mooData = arrayListOf<MooChartData>()
            // When alerts or its infoUrl is null, the URL becomes empty and the link icon is
            // hidden.
            val infoUrl = alerts?.infoUrl ?: ""

            if (infoUrl.isNotBlank()) {
                openUrl.visibility = View.VISIBLE
                openUrl.setImage(fragment.getImage("moreinfourl"))
                openUrl.setOnClickListener {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than from an activity. The resolveActivity check
                    // starts it only if some activity can handle the URL.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(infoUrl))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val packageManager = AndroidApplication.applicationContext().packageManager
                    if (packageManager.resolveActivity(intent, 0) != null) {
                        AndroidApplication.applicationContext().startActivity(intent)
                    }
                }
            } else {
                openUrl.visibility = View.GONE
            }

            // The same statisticsDetail.list feeds both the nested list and the chart, so the
            // chart slices follow the rows in the same order.
            val adapter = AttendanceStatisticsAdapter(statisticsDetail.list, fragment)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = adapter
            statisticsDetail.list.forEach {
                // An entry with no color is drawn in the default "#FF0000".
                val color = it.color ?: "#FF0000"
                mooData.add(
                    MooChartData(
                        MooResources.getColor(color),
                        it.value.toFloat()
                    )
                )

            }
            donutChart.setDonutData(mooData)
            // The message and style are applied only when they are present.
            alerts?.message?.let { alert.setText(it) }
            alerts?.style?.let {
                fragment.theme.getStyle(it)?.let { style ->
                    alert.setStyle(style)
                }
            }
            donutChart.setDonutRadius(0.9f)
            donutChart.getDonutRadius()
        }

    }

    /**
     * Holds the views of one attendance row: the group header with its title, color swatch and
     * optional label, and the nested sessions list.
     */
    class ViewHolderAttendance(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val attendanceTitle: MooText = itemView.findViewById(R.id.attendance_title)
        private val attendanceColor: MooShape = itemView.findViewById(R.id.attendance_color)
        private val optionalValue: MooText = itemView.findViewById(R.id.optional_value)
        val recyclerViewSessions: RecyclerView =
            itemView.findViewById(R.id.recycler_view_sessions)
        val grouperView: ConstraintLayout = itemView.findViewById(R.id.grouper_container)


        /**
         * The caller must ensure that attendance.grouper is non-null, because the title line uses
         * the !! operator. onBindViewHolder calls this only in that case.
         */
        fun bindCollapse(attendance: AttendanceItem) {
            grouperView.visibility = View.VISIBLE
            recyclerViewSessions.visibility = View.GONE

            val collapse = attendance.collapse
            // A true collapse value shows the sessions and a false value hides them.
            recyclerViewSessions.visibility = if (collapse) View.VISIBLE else View.GONE

            attendanceTitle.setText(attendance.grouper!!.title)
            attendance.grouper?.let {
                it.color?.let { color ->
                    attendanceColor.setBackgroundColor(
                        MooResources.getColor(
                            color
                        )
                    )
                } ?: attendanceColor.setBackgroundColor(Color.TRANSPARENT)
                // Label and color are cleared when absent, so a recycled holder keeps no values
                // from an earlier row.
                optionalValue.setText(it.optionalLabel ?: "")
            }
        }

        /**
         * Used for rows without a grouper: the header is hidden and the sessions list is always
         * shown.
         */
        fun bind() {
            grouperView.visibility = View.GONE
            recyclerViewSessions.visibility = View.VISIBLE
        }

    }
}
