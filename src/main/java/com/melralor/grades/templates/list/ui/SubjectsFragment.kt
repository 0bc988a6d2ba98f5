/*
 * Shows subject grades as a grouped, pull-to-refresh list fed by a GradeViewModel shared at the
 * host activity's scope. onCreateView inflates the layout and wires the recycler and swipe layout,
 * then onViewCreated registers the refresh listener and LiveData observers and starts the first
 * fetch, passing false where a pull-to-refresh passes true. Observers keep the latest grades and
 * update timestamp in fields and move the ListStateLayout between FETCHING, REFRESHING, ERROR and
 * RETRY. A click hands the chosen subject and a context list built from all loaded grades to the
 * template controller.
 */
package com.melralor.grades.templates.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.grades.R
import com.melralor.grades.module.GradeConst
import com.melralor.grades.module.GradesUtils
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.ListUiToTemplateContract
import com.melralor.grades.templates.OnSubjectGradeItemClick
import java.sql.Timestamp

class SubjectsFragment: MooFragment(), OnSubjectGradeItemClick {
    private lateinit var gradeViewModel: GradeViewModel
    private lateinit var subjectGradeRecyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private var listSubjectGrades: List<SubjectGrade> = listOf()
    private var lastUpdateData: Timestamp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_subject_grade_list, container, false).also {
            // Scoping the view model to the activity lets other fragments of the same activity
            // share its data; activity!! throws if the fragment is not attached.
            gradeViewModel = ViewModelProviders.of(activity!!).get(GradeViewModel::class.java)
            // Must run here: onViewCreated and onActivityCreated both read the lateinit
            // swipeRefresh and recycler, which would throw if still unset.
            initView(it)
        }

    private fun initView(view: View) {
        swipeRefresh = view.findViewById(R.id.grade_swipe_refresh_layout)
        subjectGradeRecyclerView = view.findViewById(R.id.grade_subject_list)
        subjectGradeRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Pull-to-refresh is only enabled while the list is scrolled to its top
        subjectGradeRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // An empty list gives 0, so refresh stays enabled; a first row scrolled 30px off
                // the top gives -30 and disables it.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Links the state layout to the same SwipeRefreshLayout the refresh listener uses.
        view!!.findViewById<ListStateLayout>(R.id.grade_list_state).setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // The state is switched before the forced reload is requested, so the layout shows
            // refreshing at once.
            this@SubjectsFragment.view!!.findViewById<ListStateLayout>(R.id.grade_list_state).setState(ListState.REFRESHING)
            gradeViewModel.getGradesList(GradeConst.list.name, true)
        })

        val gradeParentAdapter = SubjectListParentAdapter(context!!, this@SubjectsFragment)
        subjectGradeRecyclerView.adapter = gradeParentAdapter

        gradeViewModel.observeGradeList().observe(this, Observer<SubjectGradeList> {
            // A null emission becomes an empty list, and the raw list is kept for building the
            // context list on item clicks.
            listSubjectGrades = it?.list ?: emptyList()
            gradeParentAdapter.loadItems(GradesUtils.grouping(listSubjectGrades))
            // loadItems alone does not redraw; the full dataset notification does.
            gradeParentAdapter.notifyDataSetChanged()
        })

        gradeViewModel.observeLastUpdateList().observe(this, Observer {
            // Kept in a field so onResume can re-apply it after the fragment returns to the
            // foreground.
            lastUpdateData = it
            setLastUpdate(lastUpdateData)
        })

        gradeViewModel.observeListError().observe(this, Observer {
            this@SubjectsFragment.view!!.findViewById<ListStateLayout>(R.id.grade_list_state).setState(ListState.ERROR)
        })

        gradeViewModel.observeListRetry().observe(this, Observer {
            this@SubjectsFragment.view!!.findViewById<ListStateLayout>(R.id.grade_list_state).setState(ListState.RETRY)
        })

        gradeViewModel.observeListRefreshing().observe(this, Observer {
            this@SubjectsFragment.view!!.findViewById<ListStateLayout>(R.id.grade_list_state).setState(ListState.REFRESHING)
        })

        // Messages are set before the FETCHING state is applied so that state has its text ready.
        setMessageToListState()
        view.findViewById<ListStateLayout>(R.id.grade_list_state).setState(ListState.FETCHING)
        gradeViewModel.getGradesList(GradeConst.list.name, false)
    }

    private fun setMessageToListState() {
        view!!.findViewById<ListStateLayout>(R.id.grade_list_state).fetchingMessage = getString("fetchList")
        view!!.findViewById<ListStateLayout>(R.id.grade_list_state).emptyMessage = getString("emptyList")
        view!!.findViewById<ListStateLayout>(R.id.grade_list_state).errorMessage = getString("errorList")
        view!!.findViewById<ListStateLayout>(R.id.grade_list_state).retryMessage = getString("retryList")
    }

    /**
     * The cast throws ClassCastException if the template controller does not implement
     * ListUiToTemplateContract.
     */
    override fun onGradeItemClickListener(subjectGrade: SubjectGrade) {
        (templateController as ListUiToTemplateContract).selectedSubject(
            subjectGrade,
            GradesUtils.getSubjectContextList(listSubjectGrades)
        )
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the last received timestamp, which is still null if none has arrived yet.
        setLastUpdate(lastUpdateData)
    }
}
