/*
 * Shows the summary for a Program read from the fragment arguments. The list is filled by
 * TranscriptSummaryParentAdapter from SummaryData, and ListStateLayout shows fetching, error,
 * retry and refreshing states. onCreateView must run initViews before onViewCreated, because
 * onViewCreated uses the lateinit views. onViewCreated builds the list, registers the view model
 * observers and then requests the detail with false; a swipe refresh repeats the request with
 * true. The view model is taken from the activity, so any other fragment that gets
 * TranscriptViewModel from the same activity shares its LiveData.
 */
package com.melralor.transcript.templates.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.transcript.R
import com.melralor.transcript.module.Constants
import com.melralor.transcript.module.data.Program
import com.melralor.transcript.module.data.SummaryData
import com.melralor.transcript.module.ui.TranscriptViewModel

import java.sql.Timestamp

class TranscriptSummaryFragment : MooFragment() {
    /**
     * Holds the last value from observeLastUpdateDetail, which is passed on to setLastUpdate.
     */
    private var lastUpdateTranscript: Timestamp? = null
    private var program: Program? = null
    private lateinit var viewModel: TranscriptViewModel
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var listState: ListStateLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TranscriptSummaryParentAdapter
    private lateinit var headerTitle: MooText
    private lateinit var request: MooText
    private lateinit var requestClick: LinearLayout
    private lateinit var requestIcon: MooImage
    private lateinit var group: Group

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the activity as the scope, so activity!! throws if the fragment is not attached
        // when onCreate runs.
        viewModel = ViewModelProviders.of(activity!!).get(TranscriptViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.transcript_fragment_summary_view, container, false)
        arguments?.apply {
            // If the "program" key is missing, program stays null and neither the first load nor a
            // swipe refresh sends a request.
            if (this.containsKey("program")) {
                program = this.getSerializable("program") as Program?
            }
        }
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter starts empty and gets its content only through the observeTranscriptDetail
        // observer.
        adapter = TranscriptSummaryParentAdapter(this, emptyList())
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Swipe refresh is on only while the first laid-out row is not scrolled above the
                // top. For example, a top of -40 disables it, while 0 or an empty list (treated as
                // 0) enables it.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
            }
        })

        swipeRefresh.setOnRefreshListener {
            // The refreshing state is set before the request is sent, and program may be null, in
            // which case nothing is requested.
            listState.setState(ListState.REFRESHING)
            program?.let {
                // Passes true here, while the first load passes false.
                viewModel.getTranscriptDetail(Constants.detail.name, true, it)
            }
        }

        viewModel.observeTranscriptDetail().observe(this, Observer<SummaryData> {
            // Each SummaryData emission replaces the adapter content.
            adapter.setTranscriptSummaryData(it)
        })

        viewModel.observeLastUpdateDetail().observe(this, Observer{
            lastUpdateTranscript = it
            setLastUpdate(lastUpdateTranscript)
        })

        viewModel.observeDetailError().observe(this, Observer{
            listState.setState(ListState.ERROR)
        })

        viewModel.observeDetailRetry().observe(this, Observer{
            listState.setState(ListState.RETRY)
        })

        viewModel.observeDetailRefreshing().observe(this, Observer{
            listState.setState(ListState.REFRESHING)
        })

        setMessageToListState()
        // Messages are set first so that the fetching state, shown until an observer changes it,
        // already has its text.
        listState.setState(ListState.FETCHING)
        program?.let {
            viewModel.getTranscriptDetail(Constants.detail.name, false, it)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Links the list state to the swipe layout; both were found earlier in initViews.
        listState.setSwipeRefreshLayout(swipeRefresh)
    }

    private fun initViews(view: View) {
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        listState = view.findViewById(R.id.transcript_summary_list_state)
        recyclerView = view.findViewById(R.id.recycler_view)
        headerTitle = view.findViewById(R.id.header_title)
        request = view.findViewById(R.id.request)
        requestClick = view.findViewById(R.id.request_click)
        requestIcon = view.findViewById(R.id.request_icon)
        group = view.findViewById(R.id.group)

        // The header text comes from getString with a key, not from an Android resource id.
        headerTitle.text = getString("studentInformation")
        group.visibility = View.GONE // group is hidden by default

        applyTheme()
    }

    private fun applyTheme() {
        theme.getStyle("transcript_detail_headerTitle")?.let {
            headerTitle.setStyle(it)
        }
    }


    private fun setMessageToListState() {
        // Each list state message is looked up by a string key through getString.
        listState.setFetchingMessage(getString("fetchList"))
        listState.setEmptyMessage(getString("emptyList"))
        listState.setErrorMessage(getString("errorList"))
        listState.setRetryMessage(getString("retryList"))
    }
}
