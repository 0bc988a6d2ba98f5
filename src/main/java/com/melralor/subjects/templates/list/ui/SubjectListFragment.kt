/*
 * Shows subjects in a scrolling list split into sections, backed by a SubjectViewModel shared at
 * activity scope. onCreateView inflates the layout, gets the view model and sets up the
 * RecyclerView, then onViewCreated attaches the adapter and LiveData observers. onResume asks for
 * the list with false, while pull-to-refresh asks with true. Each data emission is grouped into a
 * map from section key to subjects and handed whole to SubjectListParentAdapter. Error and refresh
 * emissions switch the ListStateLayout, and a tapped subject is logged to analytics before it goes
 * to the template controller.
 */
package com.melralor.subjects.templates.list.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.subjects.R
import com.melralor.subjects.module.SubjectConstant
import com.melralor.subjects.module.data.entities.Data
import com.melralor.subjects.module.data.entities.Error
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.module.interfaces.SubjectsTemplate
import com.melralor.subjects.module.ui.SubjectViewModel
import com.melralor.subjects.templates.OnSubjectClick
import java.sql.Timestamp

class SubjectListFragment : MooFragment(), OnSubjectClick {
    private lateinit var mContext: Context

    private lateinit var subjectListSwipeRefreshLayout: SwipeRefreshLayout

    private lateinit var subjectListRecyclerView: RecyclerView

    private lateinit var subjectViewModel: SubjectViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_subject_list, container, false)
        // Throws if the fragment is not attached; the stored context is later given to the adapter
        // in onViewCreated.
        mContext = context!!
        // Scoped to the activity, not the fragment, so any other fragment that asks the same
        // activity gets this instance and its LiveData.
        subjectViewModel = ViewModelProviders.of(activity!!).get(SubjectViewModel::class.java)
        initView(v)
        super.setScreenName("Subjects")
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val subjectListState =
            view!!.findViewById<ListStateLayout>(R.id.subject_list_state)
        // onActivityCreated runs after onCreateView, so the swipe layout field from initView is
        // already set when it is handed to the state layout.
        subjectListState.setSwipeRefreshLayout(subjectListSwipeRefreshLayout)
    }

    private fun initView(v: View) {
        subjectListSwipeRefreshLayout = v.findViewById(R.id.subject_swipe_refresh_layout)
        subjectListRecyclerView = v.findViewById(R.id.subject_list)
        subjectListRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        subjectListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh is only allowed while the list is scrolled to the top
                val topContentVisible = recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
                // If the first visible row has top -12 the list is partly scrolled, so swiping is
                // turned off; an empty list leaves it on.
                subjectListSwipeRefreshLayout.isEnabled = topContentVisible
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subjectListSwipeRefreshLayout.setOnRefreshListener {
            // The state is set before the request so the layout shows refreshing while the view
            // model loads.
            getView()!!.findViewById<ListStateLayout>(R.id.subject_list_state).setState(ListState.REFRESHING)
            subjectViewModel.getSubjectList(SubjectConstant.List.name, true)
        }

        val theme = getTheme()
        val adapter = SubjectListParentAdapter(mContext, this, theme)
        subjectListRecyclerView.adapter = adapter

        // Every emission rebuilds the whole grouping, and the adapter is then fully redrawn
        // instead of being updated by item.
        subjectViewModel.subjectVM.observe(viewLifecycleOwner, Observer<Data> { data ->
            adapter.loadItem(grouping(data))
            adapter.notifyDataSetChanged()
        })

        subjectViewModel.lastUpdateVM.observe(viewLifecycleOwner, Observer<Timestamp> { setLastUpdate(it) })
        val subjectListState = view.findViewById<ListStateLayout>(R.id.subject_list_state)
        // This is the initial state until the data, error or refresh observers change it.
        subjectListState.setState(ListState.FETCHING)
        // Only the arrival of an error matters here; its contents are not read.
        subjectViewModel.subjectListError.observe(viewLifecycleOwner, Observer<Error> { error ->
            getView()!!.findViewById<ListStateLayout>(R.id.subject_list_state).setState(ListState.ERROR)

        })


        subjectViewModel.subjectListRefreshing.observe(viewLifecycleOwner, Observer<Boolean> { isRefresh ->
            getView()!!.findViewById<ListStateLayout>(R.id.subject_list_state).setState(ListState.REFRESHING)

        })
    }


    /**
     * Both programContext reads use !!, so a subject without a program context throws before the
     * click reaches the template.
     */
    override fun subjectClick(data: Subject) {
        MooAnalytics.sentEvent(
            MooAnalyticEvent.VIEW_INTERACTION, mutableMapOf(
                MooAnalyticsParams.PROGRAM_ID to data.subjectContext.programContext!!.token,
                MooAnalyticsParams.SUBJECT_ID to data.id, MooAnalyticsParams.TERM_ID to data.subjectContext.programContext!!.term
            )
        )

        // A ClassCastException results if the controller is not a SubjectsTemplate.
        val template: SubjectsTemplate = templateController as SubjectsTemplate
        template.subjectClick(data)
    }

    /**
     * With no group keys, subjects are grouped by program token; groupBy keeps keys in first-seen
     * order, so tokens A, B, A give {A: [s1, s3], B: [s2]}. A null list throws at the !!.
     */
    private fun grouping(data: Data): Map<String, List<Subject>> {
        val groupedData: Map<String, List<Subject>>
        if (!data.groupKeys.isNullOrEmpty()) {
            groupedData = getGroupedData(data)
        } else {
            val parentSubject = data.list?.groupBy { g -> g.subjectContext.programContext!!.token }
            groupedData = parentSubject!!
        }
        return groupedData
    }

    /**
     * An empty list makes every key return no groups, and the fallback grouping is also empty, so
     * an empty map is returned. A null list throws, either inside matchKey for a known key or at
     * the fallback's !!.
     */
    private fun getGroupedData(data: Data): Map<String, List<Subject>> {
        var groupedData: Map<String, List<Subject>> = emptyMap()
        // Use the first group key that yields a non-empty grouping
        for (key in data.groupKeys!!) {
            val flag = matchKey(data.list, key)
            if (flag.first) {
                groupedData = flag.second
                break
            }
        }
        // Fall back to grouping by program token
        if (groupedData.isEmpty()) {
            val parentSubject = data.list?.groupBy { g -> g.subjectContext.programContext!!.token }
            groupedData = parentSubject!!
        }
        return groupedData
    }

    /**
     * Only the five names below are recognised; any other key leaves the map empty and returns
     * false. For group keys ["unknown", "term"] the first gives false and the second groups by
     * term.
     */
    private fun matchKey(list: List<Subject>?, key: String): Pair<Boolean, Map<String, List<Subject>>> {
        var flag = false
        var groupedData: Map<String, List<Subject>> = emptyMap()
        when (key) {
            "mooProgramToken" -> {
                groupedData = list?.groupBy { g -> g.subjectContext.programContext!!.token }!!
            }

            "id" -> {
                groupedData = list?.groupBy { g -> g.id }!!
            }
            "term" -> {
                groupedData = list?.groupBy { g -> g.subjectContext.programContext!!.term }!!
            }
            "mooSubjectToken" -> {
                groupedData = list?.groupBy { g -> g.subjectContext.token }!!
            }
            "displayCode" -> {
                groupedData = list?.groupBy { g -> g.subjectContext.displayCode }!!
            }
        }
        // The flag is true only for a known key over a non-empty list, since groupBy over a
        // non-empty list always makes at least one group.
        if (!groupedData.isEmpty()) {
            flag = true
        }
        return Pair(flag, groupedData)
    }

    override fun onResume() {
        super.onResume()
        // The subject screen titles the header with its subject; back here the list takes its own again.
        setTitleHeaderMenu(getModuleName())
        // This runs on every return to the screen, not just the first time, so the list is asked
        // for again after each resume.
        subjectViewModel.getSubjectList(SubjectConstant.List.name, false)
    }


}
