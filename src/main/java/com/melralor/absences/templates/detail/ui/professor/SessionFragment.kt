/*
 * Shows one subject's attendance detail as a swipe-to-refresh list. It passes current-session info
 * and the last-update time up to the parent professor fragment it was constructed with. onCreate
 * reads the title and serialized view resources from the arguments, and onCreateView unpacks the
 * subject context and event from the nested "extras" bundle and finds the views. onViewCreated
 * builds the adapter, subscribes to the shared AbsencesViewModel's LiveData and starts the first
 * fetch. Data emissions are flattened into adapter rows, while the error, refreshing and retry
 * emissions only switch the ListStateLayout state.
 */
package com.melralor.absences.templates.detail.ui.professor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.absences.R
import com.melralor.absences.module.data.AttendanceAlert
import com.melralor.absences.module.data.AttendanceDetailData
import com.melralor.absences.module.data.AttendanceItem
import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.module.ui.AbsencesViewModel
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SessionFragment(
        private val attendanceDetailProfessorFragment: AttendanceDetailProfessorFragment) : Fragment() {
    /**
     * Set only when the extras contain "subjectContext". onViewCreated and the refresh listener
     * dereference it with !!, so the extras must supply it.
     */
    internal var subjectContext: SubjectContext? = null

    private lateinit var recyclerView: RecyclerView

    private var controller: MooTemplateController? = null
    private lateinit var adapter: SessionDetailAdapter

    private lateinit var viewModel: AbsencesViewModel

    private var title: String? = null

    /**
     * Mixed row list: an optional statistics object followed by AttendanceItem entries. It starts
     * empty, so an adapter built before the first emission shows no rows. Each emission replaces
     * it.
     */
    private var attendanceList: List<Any> = ArrayList()
    private var alerts: AttendanceAlert? = null
    private var getSubjectEvent: MooEvent? = null
    private lateinit var listStateLayout: ListStateLayout

    private lateinit var swipeRefresh: SwipeRefreshLayout

    private var lastUpdateDetail: Timestamp? = null
    private var viewResources: MooViewResources? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Falls back to "" when the key is absent, and is null when the fragment has no arguments
        // at all.
        title = arguments?.getString("title", "")

        // The safe cast gives null for a missing or differently typed value, and the controller is
        // then null too.
        viewResources = arguments?.getSerializable("viewResources") as? MooViewResources
        controller = viewResources?.let {
            Router.getTemplateInstance(it.moduleId, it.templateId)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_bysession_tab, container, false)
        // The casts below use "as", so a key present with another type throws ClassCastException.
        arguments?.getBundle("extras")?.let { extras ->
            if (extras.containsKey("subjectContext")) {
                subjectContext = extras.get("subjectContext") as SubjectContext
            }
            if (extras.containsKey("getSubject")) {
                getSubjectEvent = extras.get("getSubject") as MooEvent
            }
        }
        // Scoping to the activity means fragments in the same activity get the same
        // AbsencesViewModel instance and its LiveData.
        viewModel = ViewModelProviders.of(activity!!).get(AbsencesViewModel::class.java)
        // Must run here, because onViewCreated and onActivityCreated use the views this finds.
        initViews(v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes whatever alerts and rows the fields hold at this point, which are null and empty
        // on first creation. viewResources!! requires the "viewResources" argument.
        adapter = SessionDetailAdapter(
                context!!,
                alerts,
                this,
                attendanceDetailProfessorFragment,
                viewResources!!,
                attendanceList
        )
        recyclerView.adapter = adapter

        // A pull-to-refresh passes true, where the initial load below passes false.
        swipeRefresh.setOnRefreshListener {
            listStateLayout.setState(ListState.REFRESHING)
            viewModel.getAttendanceDetail(true, subjectContext!!.token)
        }
        // Observed with the fragment as lifecycle owner, so updates arrive only while the fragment
        // is at least started.
        viewModel.observeAttendanceDetail().observe(this, Observer { attendanceDetail ->

            attendanceDetailProfessorFragment.showCurrentSessionInfo(
                    getCurrentSessionInfo(attendanceDetail.attendanceList),
                    attendanceDetail.isAllowedLocation,
                    attendanceDetail.isAllowedQR
            )

            // Example: statistics present plus three attendance items gives four rows, with
            // statistics at index 0. Without statistics it gives three rows.
            attendanceList = getAttendanceList(attendanceDetail)
            alerts = attendanceDetail.attendanceAlert
            adapter.setAttendanceList(attendanceList, alerts)
            // A full rebind is used because the whole list is replaced rather than edited in
            // place.
            adapter.notifyDataSetChanged()
        })

        viewModel.observeLastUpdateDetail().observe(this, Observer { detail ->
            lastUpdateDetail = detail
            attendanceDetailProfessorFragment.setLastUpdate(lastUpdateDetail)
        })

        // The observers for error, refreshing and retry ignore their payload and only switch the
        // layout state.
        viewModel.observeDetailError().observe(this, Observer {
            listStateLayout.setState(ListState.ERROR)
        })
        viewModel.observeDetailRefreshing().observe(this, Observer {
            listStateLayout.setState(ListState.REFRESHING)
        })
        viewModel.observeDetailRetry().observe(this, Observer {
            listStateLayout.setState(ListState.RETRY)
        })

        // FETCHING is set before the request so the layout shows loading until an observer changes
        // the state.
        listStateLayout.setState(ListState.FETCHING)
        viewModel.getAttendanceDetail(false, subjectContext!!.token)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Links the state layout to the swipe layout, both found earlier in initViews.
        listStateLayout.setSwipeRefreshLayout(swipeRefresh)
    }

    private fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.session_recycler_view)
        // Vertical, non-reversed list. context!! requires the fragment to be attached.
        recyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        swipeRefresh = v.findViewById(R.id.session_swipe_refresh_layout)
        listStateLayout = v.findViewById(R.id.session_list_state_layout)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun getCurrentSessionInfo(list: List<AttendanceItem>): SessionItem? {
        return null
    }

    companion object {
        /**
         * A null bundle is stored as null under "extras", so onCreateView sets no subject context
         * and onViewCreated then fails on subjectContext!!.
         */
        fun newInstance(
                title: String,
                resources: MooViewResources,
                bundle: Bundle?,
                attendanceDetailProfessorFragment: AttendanceDetailProfessorFragment
        ): SessionFragment {
            return SessionFragment(attendanceDetailProfessorFragment).apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putSerializable("viewResources", resources)
                    putBundle("extras", bundle)
                }
            }
        }
    }

    // Current time formatted in UTC and parsed back with the same pattern
    private fun getUTCDate(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): Date {
        val date = Date()
        val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val utcTime = formatter.format(date)
        return formatter.parse(utcTime)
    }

    /**
     * Builds a new list on each call, so the adapter's previous list is never mutated.
     */
    private fun getAttendanceList(attendance: AttendanceDetailData): List<Any> {
        val resultList = ArrayList<Any>()
        // The chart row with the alert comes first, then the month groups.
        attendance.statistics?.let { resultList.add(it) }
        for (attendanceItem in attendance.attendanceList) {
            resultList.add(attendanceItem)
        }
        return resultList
    }
}
