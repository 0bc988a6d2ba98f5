/*
 * Feeds a RecyclerView whose rows are either a statistics chart or an attendance group, choosing
 * the row kind from each list element's runtime class. getItemViewType maps StatisticsDetail to
 * chartType and AttendanceItem to attendanceType, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder casts the element back and fills the holder. Each row embeds its own
 * vertical RecyclerView: chart rows get a SessionStatisticsAdapter beside the donut chart, and
 * attendance rows get a SessionDataAdapter over their sessions. The alerts field is shared by
 * every chart row, and attendance rows with a grouper toggle their session list and theme on tap.
 */
package com.melralor.absences.templates.detail.ui.professor

import android.content.Context
import android.content.Intent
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
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.donutChart.MooChartData
import com.melralor.core.ui.components.donutChart.MooDonutChart

/**
 * sessionFragment supplies the font scale for chart rows and, with
 * attendanceDetailProfessorFragment, is handed to every nested SessionDataAdapter.
 */
class SessionDetailAdapter(
    val context: Context,
    var alerts: AttendanceAlert? = null,
    val sessionFragment: SessionFragment,
    val attendanceDetailProfessorFragment: AttendanceDetailProfessorFragment,
    private val viewResources: MooViewResources,
    var list: List<Any>,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType; they must stay distinct from each other and
     * from -1, which marks unsupported elements.
     */
    private var chartType = 0
    private val attendanceType = 1

    /**
     * Replaces the row data and the alerts together but makes no notify call, so the rows on
     * screen are not refreshed by this method.
     */
    fun setAttendanceList(
        attendanceList: List<Any>,
        attendanceAlerts: AttendanceAlert?,
    ) {
        this.list = attendanceList
        this.alerts = attendanceAlerts
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View? = null
        var viewHolder: RecyclerView.ViewHolder? = null
        // Only chart holders are widened, once per created holder, so a recycled holder is not
        // widened again when it is rebound.
        if (viewType == this.chartType) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.attendance_detail_row_chart, parent, false)
            viewHolder = ViewHolderChart(view!!)
            addFontScale(viewHolder)
        } else if (viewType == this.attendanceType) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.attendance_detail_row_attendance, parent, false)
            viewHolder = ViewHolderAttendance(view!!)
        }
        // An unsupported view type (-1 from getItemViewType) leaves viewHolder null and ends here
        // with a NullPointerException.
        return viewHolder ?: throw NullPointerException()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Decides the row kind from the element's runtime type; for example [StatisticsDetail,
     * AttendanceItem, AttendanceItem] gives 0, 1, 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            list[position] is AttendanceItem -> attendanceType
            list[position] is StatisticsDetail -> chartType
            else -> {
                -1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            chartType -> {
                val chart = list[position] as StatisticsDetail
                val viewHolderChart = holder as ViewHolderChart
                // bind sets the alert text and visibility; the alert's theme style is applied
                // afterwards, and only when alerts has a style name that the theme resolves.
                viewHolderChart.bind(context, chart, this.alerts)
                this.alerts?.let {
                    it.style?.let { themeAlertText ->
                        val style = viewResources.theme.getStyle(themeAlertText)
                        if (style != null) {
                            viewHolderChart.alert.setStyle(style)
                        }
                    }
                }
            }
            attendanceType -> {
                val attendance = list[position] as AttendanceItem
                val viewHolder = holder as ViewHolderAttendance

                // A fresh layout manager and SessionDataAdapter are built on every bind, so a
                // recycled holder does not keep the previous item's sessions; nested scrolling is
                // off so the inner list moves with the outer one.
                viewHolder.recyclerViewSessions.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                val sesionAdapter = SessionDataAdapter(
                    attendance.sessions,
                    viewResources,
                    sessionFragment,
                    attendanceDetailProfessorFragment
                )
                viewHolder.recyclerViewSessions.adapter = sesionAdapter
                viewHolder.recyclerViewSessions.isNestedScrollingEnabled = false
                // Grouped items show their header, show sessions only while collapse is true, and
                // start with the unselected theme; ungrouped items hide the header and always show
                // sessions with the selected theme.
                attendance.grouper?.let {
                    viewHolder.bindCollapse(attendance)
                    // Tapping flips collapse: from true the session list is hidden and the
                    // unselected theme applied, and from false it is shown with the selected
                    // theme.
                    holder.itemView.setOnClickListener {
                        val isCollapse = attendance.collapse
                        attendance.collapse = !isCollapse
                        holder.recyclerViewSessions.visibility =
                            if (attendance.collapse) View.VISIBLE else View.GONE
                        if (isCollapse) {
                            applyThemeUnSelectedAttendance(holder)
                        } else {
                            applyThemeSelectedAttendance(holder)
                        }
                    }
                    applyThemeUnSelectedAttendance(viewHolder)
                } ?: run {
                    viewHolder.bind()
                    applyThemeSelectedAttendance(viewHolder)
                }
            }
        }
    }

    inner class ViewHolderAttendance(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val attendanceTitle: MooText = itemView.findViewById(R.id.attendance_title)
        private val attendanceColor: MooShape = itemView.findViewById(R.id.attendance_color)
        val optionalValue: MooText = itemView.findViewById(R.id.optional_value)
        val recyclerViewSessions: RecyclerView = itemView.findViewById(R.id.recycler_view_sessions)
        val grouperView: ConstraintLayout = itemView.findViewById(R.id.grouper_container)

        fun bindCollapse(attendance: AttendanceItem) {
            grouperView.visibility = View.VISIBLE
            recyclerViewSessions.visibility = View.GONE
            recyclerViewSessions.visibility =
                if (attendance.collapse) View.VISIBLE else View.GONE
            // bindCollapse is called only from the branch where grouper is non-null, so this throw
            // only guards that precondition.
            val grouper = attendance.grouper ?: throw NullPointerException()
            attendanceTitle.setText(grouper.title)
            // Color and optional label are set only when present.
            grouper.color?.let { attendanceColor.setBackgroundColor(MooResources.getColor(it)) }
            grouper.optionalLabel?.let { optionalValue.setText(it) }
        }

        fun bind() {
            grouperView.visibility = View.GONE
            recyclerViewSessions.visibility = View.VISIBLE
        }
    }

    inner class ViewHolderChart(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val donutChart: MooDonutChart = itemView.findViewById(R.id.attendance_detail_donut_chart)
        private val openUrl: MooImage = itemView.findViewById(R.id.open_url)
        private val cardView: CardView = itemView.findViewById(R.id.cardView)
        val alert: MooText = itemView.findViewById(R.id.alert_text)
        private val recyclerView: RecyclerView =
            itemView.findViewById(R.id.attendance_detail_recycler_view)

        fun bind(context: Context, statisticsDetail: StatisticsDetail, alerts: AttendanceAlert?) {
            val list: MutableList<MooChartData> = ArrayList()
            // A missing alert or infoUrl turns into a blank string, which the check below treats
            // as no link and so hides the icon.
            val infoUrl = alerts?.infoUrl ?: ""
            if (infoUrl.isNotBlank()) {
                openUrl.visibility = View.VISIBLE

                openUrl.setImage(viewResources.getImage("moreinfourl"))
                openUrl.setOnClickListener {
                    // The intent is started from the application context, which is not an
                    // activity, so FLAG_ACTIVITY_NEW_TASK is required; resolveActivity first
                    // checks that some app can open the URL, and the tap does nothing otherwise.
                    val intentUrl = Intent(Intent.ACTION_VIEW, Uri.parse(infoUrl))
                    intentUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val packageManager =
                        AndroidApplication.applicationContext().packageManager
                    if (packageManager.resolveActivity(intentUrl, 0) != null)
                        AndroidApplication.applicationContext().startActivity(intentUrl)
                }
            } else {
                openUrl.visibility = View.GONE
            }

            val mAdapter = SessionStatisticsAdapter(statisticsDetail.list, viewResources)
            recyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = mAdapter
            recyclerView.isNestedScrollingEnabled = false
            // Each statistics entry becomes one donut segment in list order, sized by its value as
            // a float; an entry without a color uses the fixed fallback color string.
            for (item in statisticsDetail.list) {
                val colorChart: String = item.color ?: "#FF0000"
                list.add(
                    MooChartData(MooResources.getColor(colorChart), item.value.toFloat())
                )
            }
            donutChart.setDonutData(list)

            // A null alert or a null message hides the alert text.
            alerts?.message?.let {
                alert.visibility = View.VISIBLE
                alert.setText(it)
            } ?: run {
                alert.visibility = View.GONE
            }
        }
    }

    // Widens the donut chart in proportion to the system font scale
    private fun addFontScale(holders: Any?) {
        // Falls back to scale 1.0, meaning no change, when the fragment has no context. Example: a
        // width of 200 px at font scale 1.15 gives 230 px, and toInt truncates any fraction.
        val fontScale: Float =
            sessionFragment.context?.resources?.configuration?.fontScale ?: 1.0f
        // The cast throws for anything but a ViewHolderChart; the only call passes a chart holder.
        val chart = (holders as ViewHolderChart)
        val layoutParams: Int = chart.donutChart.layoutParams.width
        chart.donutChart.layoutParams.width = (layoutParams * fontScale).toInt()
    }

    /**
     * The selected and unselected themes differ only in the grouper background style name, while
     * title and value styles are the same in both; each style is skipped when the theme does not
     * resolve it.
     */
    private fun applyThemeSelectedAttendance(holder: ViewHolderAttendance) {
        viewResources.theme.getStyle("attendance_detail_groupBackgroundSelected")?.let { themeStyleGrouper ->
            themeStyleGrouper.backgroundColor?.let { holder.grouperView.setBackgroundColor(it) }
        }
        viewResources.theme.getStyle("attendance_detail_groupTitle")?.let { themeStyleGrouper ->
            holder.attendanceTitle.setStyle(themeStyleGrouper)
        }
        viewResources.theme.getStyle("attendance_detail_value")?.let { themeStyleGrouper ->
            holder.optionalValue.setStyle(themeStyleGrouper)
        }
    }

    /**
     * Used on the first bind of a grouped row and whenever a tap hides its sessions.
     */
    private fun applyThemeUnSelectedAttendance(holder: ViewHolderAttendance) {
        viewResources.theme.getStyle("attendance_detail_groupBackgroundNonselected")
            ?.let { themeStyleGrouper ->
                themeStyleGrouper.backgroundColor?.let { holder.grouperView.setBackgroundColor(it) }
            }
        viewResources.theme.getStyle("attendance_detail_groupTitle")?.let { themeStyleGrouper ->
            holder.attendanceTitle.setStyle(themeStyleGrouper)
        }
        viewResources.theme.getStyle("attendance_detail_value")?.let { themeStyleGrouper ->
            holder.optionalValue.setStyle(themeStyleGrouper)
        }
    }
}
