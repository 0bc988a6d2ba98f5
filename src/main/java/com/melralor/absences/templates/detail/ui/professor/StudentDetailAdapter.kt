/*
 * Adapter for a detail list that can build two row layouts: a chart row and an attendance row. The
 * two view-type constants pick the layout. The chart holder's bind fills a donut chart and a
 * nested vertical list from the same StatisticsDetail list, so each slice lines up with a nested
 * row. The AttendanceAlert held here supplies the optional info link and the alert text.
 * setAttendanceList swaps both the row list and the alert in one call.
 */
package com.melralor.absences.templates.detail.ui.professor

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.melralor.absences.R
import com.melralor.absences.module.data.AttendanceAlert
import com.melralor.absences.module.data.StatisticsDetail
import com.melralor.absences.module.data.StatisticsItem
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.donutChart.MooChartData
import com.melralor.core.ui.components.donutChart.MooDonutChart

class StudentDetailAdapter(
    val context: Context, var alerts: AttendanceAlert? = null,
    val attendanceDetailProfessorFragment: AttendanceDetailProfessorFragment,
    val studentFragment: StudentFragment,
    private val viewResources: MooViewResources,
    var list: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes compared in onCreateViewHolder: 0 builds the chart row, 1 builds the
     * attendance row.
     */
    private val chartType: Int = 0
    private val attendanceType: Int = 1

    /**
     * Replaces both the row list and the alert reference in one call, so both always come from the
     * same update.
     */
    fun setAttendanceList(attendanceList: List<Any>, attendanceAlerts: AttendanceAlert?) {
        this.list = attendanceList
        alerts = attendanceAlerts
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null

        when(viewType) {
            chartType -> {
                val chartView =
                    LayoutInflater.from(parent.context).inflate(R.layout.attendance_detail_row_chart, parent, false)
                viewHolder = ViewHolderChart(chartView)
                addFontScale(viewHolder)
            }
            attendanceType -> {
                val itemView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.attendance_student_list_detail_row, parent, false)
                viewHolder = ViewHolderAttendance(itemView)
            }
        }
        // Any view type other than the two codes leaves the holder null, and this throws instead
        // of returning one.
        return viewHolder ?: throw NullPointerException()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType) {
            chartType -> {
            }
        }
    }

    /**
     * Widens the donut chart by the system font scale so larger text still fits, e.g. a 200 px
     * width at scale 1.3 becomes 260 px. If the fragment has no context, the scale falls back to 1
     * and the width is unchanged. The cast only succeeds for chart holders, which are the only
     * ones passed in.
     */
    private fun addFontScale(holders: Any?) {
        val fontScale = studentFragment.context?.resources?.configuration?.fontScale ?: 1f

        (holders as ViewHolderChart).apply {
            val currentWidth = donutChart.layoutParams.width
            donutChart.layoutParams.width = (currentWidth * fontScale).toInt()
        }
    }

    private fun applyTheme() {
    }

    override fun getItemViewType(position: Int): Int {
        return -1
    }

    inner class ViewHolderAttendance(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
        val appBarLayout : AppBarLayout = itemView.findViewById(R.id.appBarLayout)
        val searchStudentList : SearchView = itemView.findViewById(R.id.search_student_list)
        val detail_state : ListStateLayout = itemView.findViewById(R.id.detail_state)
    }

    inner class ViewHolderChart(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val donutChart: MooDonutChart = itemView.findViewById(R.id.attendance_detail_donut_chart)
        private val openUrl : MooImage = itemView.findViewById(R.id.open_url)
        private val cardView : CardView = itemView.findViewById(R.id.cardView)
        val alert : MooText = itemView.findViewById(R.id.alert_text)
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.attendance_detail_recycler_view)

        /**
         * The link icon is shown only for a non-blank infoUrl; a null alert counts as blank.
         */
        fun bind(context: Context, statisticsDetail: StatisticsDetail, alerts: AttendanceAlert?) {
            val donutList = arrayListOf<MooChartData>()
            val infoUrl: String = alerts?.infoUrl ?: ""

            if (infoUrl.isBlank().not()) {
                openUrl.visibility = View.VISIBLE
                openUrl.setImage(viewResources.getImage("moreinfourl"))
                openUrl.setOnClickListener {
                    val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(infoUrl))
                    // The activity is started from the application context rather than an
                    // Activity, and Android requires NEW_TASK for that.
                    openURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val pm: PackageManager = AndroidApplication.applicationContext().packageManager
                    // Starting only when some app resolves the intent avoids an
                    // ActivityNotFoundException when nothing can open the link.
                    if (pm.resolveActivity(openURL, 0) != null) {
                        AndroidApplication.applicationContext().startActivity(openURL)
                    }
                }
            } else {
                openUrl.visibility = View.GONE
            }

            // The nested list and the chart below read the same statisticsDetail.list, so row
            // order and slice order match.
            val adapter = SessionStatisticsAdapter(statisticsDetail.list, viewResources)

            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = adapter

            // Each item becomes one slice weighted by its value; an item with no color falls back
            // to the "#FF0000" string.
            statisticsDetail.list.forEach { item: StatisticsItem ->
                donutList.add(
                    MooChartData(
                        MooResources.getColor(item.color ?: "#FF0000"), item.value.toFloat()
                    )
                )
            }

            donutChart.setDonutData(donutList)

            // With no alert, or an alert without a message, the alert text view is not touched
            // here.
            if (alerts != null) {
                alerts.message?.let { alert.setText(it) }
            }
        }
    }
}
