/*
 * Shows a professor's by-student attendance tab: a donut chart with a matching statistics list, an
 * optional info-link icon, alert text and a searchable student list. Arguments stored by
 * newInstance are read in onCreate (title, theme resources, template controller) and in
 * onCreateView (subject context and event extras), after which the views are bound and themed. The
 * view model comes from the host activity's ViewModelProviders, so other fragments of that
 * activity get the same instance. Search input arrives through SearchTextChangeListener, refilters
 * studentList into the adapter, and switches the list state layout to an empty state when nothing
 * matches.
 */
package com.melralor.absences.templates.detail.ui.professor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.absences.R
import com.melralor.absences.module.data.AttendanceAlert
import com.melralor.absences.module.data.AttendanceByStudentData
import com.melralor.absences.module.data.StatisticsDetail
import com.melralor.absences.module.data.Student
import com.melralor.absences.module.ui.AbsencesViewModel
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.donutChart.MooChartData
import com.melralor.core.ui.components.donutChart.MooDonutChart
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.getLocale

import java.sql.Timestamp

/**
 * The host fragment given here is passed to each StudentListAdapter this fragment creates.
 */
class StudentFragment(private val attendanceDetailProfessorFragment: AttendanceDetailProfessorFragment) :
    Fragment(), SearchTextChangeListener {

    private lateinit var viewModel: AbsencesViewModel
    private lateinit var attendance: AttendanceByStudentData
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewStudents: RecyclerView
    private var controller: MooTemplateController? = null

    private var subjectContext: SubjectContext? = null
    private var getSubjectEvent: MooEvent? = null
    private var alerts: AttendanceAlert? = null
    private var lastUpdateDetail: Timestamp? = null

    /**
     * Unfiltered source for search: searchList scans it, and short queries restore it. It starts
     * empty.
     */
    private var studentList: List<Student> = ArrayList()
    /**
     * Assigned in onViewCreated, so onSearchText must not run before that.
     */
    private lateinit var adapter: StudentListAdapter

    private lateinit var statisticsDetail: StatisticsDetail
    private lateinit var donutChart: MooDonutChart
    private lateinit var openUrl: MooImage
    private lateinit var cardView: CardView
    private lateinit var alert: MooText
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var genericStateLayout: GenericStatesLayout
    private lateinit var searchStudents: SearchView
    private lateinit var listStateLayout: ListStateLayout

    private var viewResources: MooViewResources? = null
    private var title: String? = null

    companion object {
        fun newInstance(
            title: String, resources: MooViewResources, bundle: Bundle?,
            attendanceDetailProfessorFragment: AttendanceDetailProfessorFragment
        ): StudentFragment {
            // The host fragment goes to the constructor directly, so the arguments Bundle holds
            // only the title, resources and extras.
            return StudentFragment(attendanceDetailProfessorFragment).apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putSerializable("viewResources", resources)
                    putBundle("extras", bundle)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to an empty string when the key is missing, but stays null when there are no
        // arguments at all.
        title = arguments?.getString("title", "")
        // The safe cast yields null for a missing or wrongly typed value, and controller then
        // stays null too.
        viewResources = arguments?.getSerializable("viewResources") as? MooViewResources
        controller = viewResources?.let {
            Router.getTemplateInstance(it.moduleId, it.templateId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_bystudent_tab, container, false)

        val extra = arguments?.getBundle("extras")
        if (extra != null) {
            if (extra.containsKey("subjectContext"))
                // Read only when the key exists, and the hard cast throws if the stored value has
                // another type.
                subjectContext = extra.get("subjectContext") as SubjectContext

            if (extra.containsKey("getSubject")) {
                getSubjectEvent = extra.get("getSubject") as MooEvent
            }
        }
        // The !! throws if the fragment is not attached to an activity.
        viewModel = activity?.let { ViewModelProviders.of(it).get(AbsencesViewModel::class.java) }!!
        initViews(view)
        // viewResources must have been supplied through newInstance; a null here throws.
        applyTheme(viewResources!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Placeholder adapter with an empty list, so search callbacks have an adapter before any
        // data arrives.
        adapter = StudentListAdapter(
            attendanceDetailProfessorFragment, this, viewResources!!, ArrayList()
        )
        recyclerViewStudents.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onCreateView, so swipeRefresh is already bound by
        // initViews.
        genericStateLayout.swipeRefreshLayout = swipeRefresh
    }

    private fun initViews(view: View) {
        donutChart = view.findViewById(R.id.attendance_detail_donut_chart)
        openUrl = view.findViewById(R.id.open_url)
        cardView = view.findViewById(R.id.cardView)
        alert = view.findViewById(R.id.alert_text)
        recyclerView = view.findViewById(R.id.attendance_detail_recycler_view)
        // The context!! requires the fragment to be attached.
        recyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        genericStateLayout = view.findViewById(R.id.generic_state_layout)
        listStateLayout = view.findViewById(R.id.list_state_layout)
        recyclerViewStudents = view.findViewById(R.id.recycler_view)
        recyclerViewStudents.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        searchStudents = view.findViewById(R.id.search_student_list)
        // Registers this fragment so typed text reaches onSearchText.
        searchStudents.setUpSearchView(this)
    }

    /**
     * Replaces the placeholder adapter. It is built with attendance.studentList, then loadItems is
     * given the studentList field and notifyDataSetChanged redraws. attendance is lateinit and
     * must be assigned before this runs.
     */
    private fun setupParticpants(viewResources: MooViewResources) {
        adapter =
            StudentListAdapter(
                attendanceDetailProfessorFragment, this, viewResources, attendance.studentList
            )
        recyclerViewStudents.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerViewStudents.adapter = adapter
        adapter.loadItems(studentList)
        adapter.notifyDataSetChanged()
    }


    /**
     * statisticsDetail is lateinit and must be assigned first. alerts may be null, which hides the
     * link and leaves the alert text unchanged.
     */
    private fun setupChart(viewResources: MooViewResources) {
        val segments = ArrayList<MooChartData>()
        alerts.let {
            // A null alerts or null infoUrl becomes an empty string, which counts as blank and
            // hides the icon.
            val urlToDisplay = it?.infoUrl ?: ""
            if (!urlToDisplay.isNullOrBlank()) {
                with(openUrl) {
                    visibility = View.VISIBLE
                    setImage(viewResources.getImage("moreinfourl"))

                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(urlToDisplay)
                            )
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val packageManager = AndroidApplication.applicationContext().packageManager
                            // The activity is started only when something can handle the URL,
                            // which avoids an ActivityNotFoundException.
                            if (packageManager.resolveActivity(intent, 0) != null) {
                                AndroidApplication.applicationContext().startActivity(intent)
                            }
                        }
                    })
                }
            } else {
                openUrl.visibility = View.GONE
            }
        }

        // Rows and chart segments both come from statisticsDetail.list, so their order matches.
        val adapter = SessionStatisticsAdapter(statisticsDetail.list, viewResources)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        for (segment in statisticsDetail.list) {
            // A segment with no color falls back to red.
            val colorHex = segment.color ?: "#FF0000"
            val color = MooResources.getColor(colorHex)
            // The value is passed as-is. For example, entries 30 and 70 give two segments of 30
            // and 70, in list order.
            val percentage = segment.value.toFloat()
            segments.add(MooChartData(color, percentage))
        }

        // Set the segment data to the chart view
        donutChart.setDonutData(segments)
        // The alert text is left unchanged when there are no alerts or no message.
        alerts?.message?.let { alert.setText(it) }
    }

    override fun onSearchText(searchText: String) {
        // Clears any EMPTY state left by an earlier query before the new one is evaluated.
        listStateLayout.setState(ListState.NONE)
        // Filter only once more than two characters are entered
        if(searchText.length > 2){
            // The key and the student fields are lowercased with the same app locale, so the match
            // ignores case. For example, "MAR" becomes "mar" and matches "Mariana".
            val searchKey = searchText.lowercase(getLocale(AndroidApplication.applicationContext()))
            val searchList = searchList(searchKey)
            adapter.loadItems(searchList)
            adapter.notifyDataSetChanged()
        } else {
            // Zero to two characters restore the full list and reset the empty-text style that
            // applyThemeForNoRecord may have changed.
            adapter.loadItems(studentList)
            adapter.notifyDataSetChanged()
            listStateLayout.setDefaultEmptyMooTextStyle()
        }
    }

    private fun searchList(searchKey: String): List<Student> {
        val searchList = ArrayList<Student>()
        // Name is checked first and email only if the name fails, so each student is added at most
        // once. A null email never matches because of the == true check.
        for(item in studentList){
            if(item.name.lowercase(getLocale(AndroidApplication.applicationContext())).contains(searchKey))
                searchList.add(item)
            else if(item.email?.lowercase(getLocale(AndroidApplication.applicationContext()))?.
                contains(searchKey) == true){
                searchList.add(item)
            }
        }
        // The message is replaced only if the resources define "noRecordFound"; otherwise the
        // previous empty message stays.
        if(searchList.isEmpty()) {
            viewResources?.let {
                it.getString("noRecordFound")?.let { message ->
                    listStateLayout.emptyMessage = message
                }
            }
            applyThemeForNoRecord()
            listStateLayout.showEmptyImage(false)
            // The caller still loads the returned empty list, so the adapter shows no rows behind
            // the empty state.
            listStateLayout.setState(ListState.EMPTY)
        }
        return searchList
    }

    private fun applyThemeForNoRecord() {
        val theme = viewResources?.theme
        theme?.let {
            // If the theme has no "searchNoRecords" style, the empty text keeps its current style.
            val styleDescription = it.getStyle("searchNoRecords")
            styleDescription?.let {
                listStateLayout.emptyMooText.setStyle(styleDescription)
            }
        }
    }

    /**
     * Each of the three styles is applied only when the style and its specific color both exist.
     * The styles set the search hint color, the typed text color and the search box background.
     */
    private fun applyTheme(viewResources: MooViewResources) {
        var styleDescription = viewResources.theme.getStyle("attendance_detail_searchTitle")
        styleDescription?.let { style ->
            style.fontColor?.let { searchStudents.setHintTextColor(it) }
        }

        styleDescription = viewResources.theme.getStyle("search_placeholder_txt")
        styleDescription?.let { style ->
            style.fontColor?.let { searchStudents.setTextColor(it) }
        }

        styleDescription = viewResources.theme.getStyle("attendance_detail_searchBoxBg")
        styleDescription?.let { style ->
            style.backgroundColor?.let { searchStudents.setCardBackgroundColor(it) }
        }
    }
}
